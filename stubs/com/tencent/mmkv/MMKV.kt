// Stand-in for MMKV (served only as Android native code): a Properties file per id under filesDir/mmkv, saved on each write.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    // Each call reads the file, so every instance with the same id sees the others' writes.
    private fun load() = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun encode(key: String, value: String): Boolean = synchronized(MMKV) {
        val props = load().apply { setProperty(key, value) }
        file.outputStream().use { props.store(it, null) }
        true
    }

    fun decodeString(key: String, defaultValue: String?): String? = synchronized(MMKV) { load().getProperty(key, defaultValue) }

    companion object {
        private lateinit var rootDir: File

        /**
         * logLevel is ignored here, unlike MMKV, which sets its logging level from it.
         */
        @JvmStatic fun initialize(context: Context, logLevel: MMKVLogLevel): String {
            rootDir = File(context.filesDir, "mmkv").apply { mkdirs() }
            return rootDir.path
        }

        @JvmStatic fun mmkvWithID(mmapID: String) = MMKV(File(rootDir, mmapID))
    }
}
