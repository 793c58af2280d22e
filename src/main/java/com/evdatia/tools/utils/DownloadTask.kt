/*
 * Fetches an image URL on a new thread and hands the decoded result to the callback on the main
 * looper.
 */
package com.evdatia.tools.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads an image in the background; the callback gets the Bitmap, or null on any failure, on
 * the main thread.
 */
class DownloadTask(private val callback: (Bitmap?) -> Unit) {
    fun execute(url: String) {
        thread {
            val bitmap = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // use closes the stream. decodeStream returns null for data it cannot decode,
                    // and that null also reaches the callback.
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    // Runs whether decoding succeeds or throws.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                LogUtils.e(LogUtils.SHARE_TAG, e, "download failed: $url")
                null
            }
            // This is posted on failure too, so every execute ends in exactly one callback.
            Handler(Looper.getMainLooper()).post { callback(bitmap) }
        }
    }
}
