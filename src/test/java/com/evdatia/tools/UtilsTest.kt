/*
 * Tests CommonUtils and OaidUtils against values the test controls: a package signature planted
 * through Robolectric's package manager, the ANDROID_ID that TestHost writes, Robolectric's clock,
 * and the OAID that MdidSdkHelper reads from System property stub.oaid. Expected digests are
 * computed here with MessageDigest, so the library's hex output is compared exactly.
 */
package com.evdatia.tools

import android.content.pm.Signature
import android.os.SystemClock
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.utils.CommonUtils
import com.evdatia.tools.utils.OaidUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun signatureDigests() {
        TestHost.start()
        // Negative and single-digit bytes check the hex form: -100 must give 9c and 15 must give
        // 0f.
        val sign = byteArrayOf(-100, -1, 0, 15, 16, 127, -128)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(sign))
        // %02x on a Byte prints it as two unsigned lowercase hex digits, joined with no
        // separators.
        fun hex(alg: String) = MessageDigest.getInstance(alg).digest(sign).joinToString("") { "%02x".format(it) }
        assertEquals(hex("SHA-1"), CommonUtils.getAppSignSha1())
        assertEquals(hex("MD5"), CommonUtils.getAppSignMD5())
    }

    @Test
    fun deviceValues() {
        TestHost.start()
        assertEquals("test-android-id", CommonUtils.getAndroidId())
        val (sign, time) = CommonUtils.sha1Array(arrayOf("a", "", null, 3), "key")
        // 40 characters is SHA-1's 20 bytes written in hex.
        assertEquals(40, sign.length)
        SystemClock.sleep(7) // Robolectric's clock, which the library reads
        val later = CommonUtils.sha1Array(arrayOf("a", "", null, 3), "key")
        // The time rises by exactly the 7 ms slept, and the sign changes with it.
        assertTrue(later.second == time + 7 && later.first != sign)
    }

    @Test
    fun oaidCacheFirst() = runBlocking {
        TestHost.start()
        // Both the cache and the property are cleared, because earlier tests may have set either.
        AdLocalCache.oaid = ""
        System.clearProperty("stub.oaid")
        // None: nothing cached, the next call asks again
        assertEquals(listOf(null, null), listOf(OaidUtils.getOaidFromUM(app), OaidUtils.getOaidFromSdk(app, "pem")))
        System.setProperty("stub.oaid", "o-1")
        // With nothing cached, the UM path returns the new o-1.
        assertEquals("o-1", OaidUtils.getOaidFromUM(app))
        System.setProperty("stub.oaid", "o-2")
        // Cached first
        assertEquals(listOf("o-1", "o-1"), listOf(OaidUtils.getOaidFromSdk(app, "pem"), OaidUtils.getOaidFromUM(app)))
        AdLocalCache.oaid = ""
        // Once the cache is emptied, the SDK path reads o-2 and stores it back in
        // AdLocalCache.oaid.
        assertEquals("o-2", OaidUtils.getOaidFromSdk(app, "pem"))
        assertEquals("o-2", AdLocalCache.oaid)
    }
}
