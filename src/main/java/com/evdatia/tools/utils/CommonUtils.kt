/*
 * Reads the running app's own signing data and some device values through the application context
 * held by ToolInit, and turns bytes into Base64 or lowercase hex text. The three signature helpers
 * each fetch package info with the signatures flag and use only the first signature. They fall
 * back to null or an empty string when the package lookup fails. sha1Array stands apart: it hashes
 * caller values, an optional key and the current time together, and returns the time it used
 * alongside the hex signature.
 */
package com.evdatia.tools.utils

import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import com.evdatia.tools.ToolInit
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CommonUtils {

    /**
     * Encodes the first signature's raw bytes as Base64. The return inside let exits the whole
     * function with that text. A missing signature array or a not-found package yields null.
     */
    fun getAppAccessPem():String?{
        try {
            return ToolInit.appContext.packageManager.getPackageInfo(
                ToolInit.appContext.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures?.firstOrNull()?.let {
                return Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取SHA1签名
     *
     */
    @Throws(IOException::class)
    fun getAppSignSha1(): String {
        try {
            val signatures = ToolInit.appContext.packageManager.getPackageInfo(
                ToolInit.appContext.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures
            if (!signatures.isNullOrEmpty()) {
                val signature = signatures[0]
                val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-1")
                messageDigest.update(signature.toByteArray())
                val digest = messageDigest.digest()
                // Masking with 0xFF turns signed bytes into 0..255, and single digits get a
                // leading zero. For example, byte -1 becomes "ff" and byte 10 becomes "0a", so the
                // 20-byte SHA-1 digest always gives 40 characters.
                return digest.joinToString(""){
                    val hex = (it.toInt() and 0xFF).toString(16)
                    if (hex.length == 1) "0$hex" else hex
                }
            } else {
                return ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取App签名的MD5值
     *
     */
    fun getAppSignMD5(): String {
        return try {
            val signatures = ToolInit.appContext.packageManager.getPackageInfo(
                ToolInit.appContext.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures
            if (!signatures.isNullOrEmpty()) {
                val signature = signatures[0]
                val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(signature.toByteArray())
                messageDigest.digest().joinToString("") {
                    // This is the same two-digit padding, written as a comparison. The infix and
                    // binds tighter than <, so values below 0x10 get a "0" prefix and a 16-byte
                    // MD5 gives 32 characters.
                    if (it.toInt() and 0xff < 0x10) "0" + (it.toInt() and 0xFF).toString(
                        16
                    ) else (it.toInt() and 0xFF).toString(
                        16
                    )
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            // Unlike the SHA-1 helper, this catches every exception, so any failure returns an
            // empty string.
            e.printStackTrace()
            ""
        }
    }

    fun getAndroidId(): String {
        // Reads the ANDROID_ID secure setting. The non-null assertion turns a null result into a
        // NullPointerException rather than an empty string.
        return Settings.Secure.getString(ToolInit.appContext.contentResolver, Settings.Secure.ANDROID_ID)!!
    }

    fun getUserAgent(): String {
        // Returns the JVM http.agent system property, or an empty string when it is unset.
        System.getProperty("http.agent")?.let {
            return it
        }

        return ""
    }

    /**
     * 系统启动时刻的时间戳(毫秒)
     */
    fun getStartTime() = System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos()/ 1000000

    /**
     * 参数、key与当前时间戳去掉空串并排序后拼接,计算SHA-1,返回签名和时间戳
     */
    @Throws(IOException::class)
    fun sha1Array(array: Array<Any?>, key: String? = null): Pair<String, Long> {
        // The timestamp is read once, so the hashed value and the returned time are the same
        // number.
        val time = System.currentTimeMillis()
        val values = array.toMutableList()
        if(key != null) values += key
        values += time

        // Only empty strings are dropped; nulls stay and join as "null". Sorting is by hashCode,
        // with null counted as 0, so input order mostly does not matter. Equal hashes keep their
        // input order because the sort is stable. For example, ["a", ""] with key "k" hashes "a",
        // "k" and the time, joined in hash order.
        val sign = values.filter {
            it != ""
        }.sortedWith(
            compareBy<Any?> {
                it.hashCode()
            }
        ).joinToString("").let {
            MessageDigest.getInstance("SHA-1").let { messageDigest ->
                messageDigest.digest(it.toByteArray())
            }.joinToString("") { byte: Byte ->
                val hex = (byte.toInt() and 0xFF).toString(16)
                if (hex.length == 1) "0$hex" else hex
            }
        }

        return Pair(sign,time)
    }
}
