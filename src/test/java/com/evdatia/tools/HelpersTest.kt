/*
 * Tests the helper objects that wrap Umeng, the conversion SDK, logging and network state. Each
 * test first resets the process-wide flags these objects keep, such as init flags, recorded event
 * lists and the Timber forest, because they carry over from test to test. The image-share test
 * runs a local JDK HTTP server, so the marked path has one real download that succeeds and one
 * that fails.
 */
package com.evdatia.tools

import android.graphics.Bitmap
import android.net.ConnectivityManager
import com.bytedance.ads.convert.BDConvert
import com.evdatia.tools.TestHost.idleUntil
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.NetworkUtils
import com.evdatia.tools.utils.helper.BDHelper
import com.evdatia.tools.utils.helper.UmengHelper
import com.sun.net.httpserver.HttpServer
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.media.UMImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * A getter, so each use reads the application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun umengEventsOnlyAfterInit() {
        TestHost.start()
        // System properties last for the whole JVM, so a channel set by an earlier test is
        // removed.
        System.clearProperty("stub.channel")
        UMConfigure.isInit = false
        MobclickAgent.events.clear()
        UmengHelper.onEvent(app, "before")
        UmengHelper.init()
        UmengHelper.onEvent(app, "after")
        // The event sent before init is dropped, and only the later one is kept.
        assertEquals(listOf("after" to "example"), MobclickAgent.events.toList())
    }

    @Test
    fun shareImagePlainMarkedAndFailed() {
        TestHost.start()
        val url = "http://127.0.0.1/a.png"
        var plain: UMImage? = null
        // Unmarked, the callback runs before shareImage returns, and the URL is used for both the
        // image and its thumb.
        UmengHelper.shareImage(app, url, false, { plain = it })
        assertEquals(url, plain!!.url)
        assertEquals(url, plain!!.thumb!!.url)

        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the OS pick a free port, which is read back below. Only /a.png is served, so
        // none.png gets the server's 404.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}/"
        var marked: UMImage? = null
        var error: String? = null
        try {
            UmengHelper.shareImage(app, base + "a.png", true, { marked = it })
            UmengHelper.shareImage(app, base + "none.png", true, {}, { error = it })
            // Marked shares load asynchronously, so the main looper is idled until both the image
            // and the failure arrive.
            idleUntil { marked != null && error != null }
        } finally {
            // Stopped in finally, so the port is released even if the wait times out.
            server.stop(0)
        }
        // The marked image carries the 4-pixel-wide PNG as its bitmap and a mark bitmap, and its
        // thumb is the icon TestHost passes to ToolInit.init.
        assertEquals(4, marked!!.bitmap!!.width)
        assertTrue(marked!!.mark!!.markBitmap != null)
        assertEquals(android.R.mipmap.sym_def_app_icon, marked!!.thumb!!.resId)
        assertEquals("分享失败", error)
    }

    @Test
    fun bdLaunchOnlyAfterInit() {
        TestHost.start()
        // isInit belongs to the BDHelper object and survives between tests, so it is reset by
        // reflection. set(null, …) works because an object's field is static.
        BDHelper::class.java.getDeclaredField("isInit").apply { isAccessible = true }.set(null, false)
        // The counter is global and earlier tests may have raised it, so the test compares against
        // the value read here.
        val launches = BDConvert.launchEvents
        BDHelper.sendLaunch()
        assertEquals(launches, BDConvert.launchEvents)
        BDHelper.init()
        BDHelper.sendLaunch()
        assertEquals(launches + 1, BDConvert.launchEvents)
    }

    @Test
    fun logTagRule() {
        // One tree, as after the app's single start (a tree planted twice logs its repeats under a stack-derived tag).
        Timber.uprootAll()
        LogUtils.init()
        ToolInit.debug = false
        // With debug off, of the empty tag, TAG, MMKV_TAG and HTTP_TAG only the HTTP_TAG line is
        // expected in the log. With debug on, TAG logs as well.
        for (tag in listOf("", LogUtils.TAG, LogUtils.MMKV_TAG, LogUtils.HTTP_TAG)) LogUtils.d(tag, "rule-$tag")
        ToolInit.debug = true
        LogUtils.d(LogUtils.TAG, "rule-debug")
        // The rule- prefix leaves out everything else ShadowLog collected during the test.
        val logged = ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("rule-") }.toSet()
        assertEquals(setOf("rule-${LogUtils.HTTP_TAG}", "rule-debug"), logged)
    }

    @Test
    fun networkStaysWhileAnotherRemains() {
        TestHost.start()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // NetworkUtils registers itself as the callback, so it is found by identity among the
        // callbacks Robolectric recorded.
        val callback = shadowOf(cm).networkCallbacks.single { it === NetworkUtils }
        val (wifi, cell) = ShadowNetwork.newInstance(1) to ShadowNetwork.newInstance(2)
        callback.onAvailable(wifi)
        callback.onAvailable(cell)
        assertTrue(NetworkUtils.isNetworkConnected())
        // Losing one of two networks keeps the state connected. Only losing the last one clears
        // it.
        callback.onLost(wifi)
        assertTrue(NetworkUtils.isNetworkConnected())
        callback.onLost(cell)
        assertFalse(NetworkUtils.isNetworkConnected())
    }
}
