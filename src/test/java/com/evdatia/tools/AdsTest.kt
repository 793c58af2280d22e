/*
 * Robolectric tests that run the library's start against TestHost's server and check the insert
 * and feed ad paths end to end. They look at what loads return, which ad reports reach the server,
 * and which React events the feed views send. The config keeps the ad ids writable, so a test can
 * blank one to force a load error.
 */
package com.evdatia.tools

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.evdatia.tools.TestHost.idleUntil
import com.evdatia.tools.TestHost.server
import com.evdatia.tools.ad.AdLoadState
import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.ad.feed.FeedAdView
import com.evdatia.tools.ad.feed.FeedAdViewNew
import com.evdatia.tools.ad.insert.InsertAd
import com.evdatia.tools.ad.insert.InsertAdLoader
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.example.ExampleConfig
import com.evdatia.tools.http.ReportHelper.AdEventType
import com.evdatia.tools.model.AdConfigBean
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val config = object : ConfigInterface by ExampleConfig(server.url) {
        override var insertId = "insert-1"
        override var feedAdId = "feed-1"
    }
    /**
     * Holds each React event as "tag name payload", in the order it arrives.
     */
    private val events = mutableListOf<String>()
    private lateinit var activity: FragmentActivity
    private lateinit var react: ReactContext

    // The library's own start with the privacy terms agreed, until the ad SDK runs.
    private fun start() {
        server.adConfig = AdConfigBean()
        TestHost.start(config)
        // Agreement is set only after TestHost.start, and idleUntil then waits for the ad start to
        // reach Success.
        AdLocalCache.isPrivacyAgree = true
        idleUntil { GromoreSdk.adInitState.value == GromoreSdk.AdInitState.Success }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        react = ReactContext(activity)
        // The emitter stub records every event the views send instead of passing it on to
        // JavaScript.
        react.registerJSModule(RCTEventEmitter::class.java, RCTEventEmitter { tag, name, e -> events += "$tag $name $e" })
    }

    private fun load(): AdLoadState {
        var state: AdLoadState? = null
        // The load runs on MainScope, and idleUntil drives the looper until the load sets state.
        MainScope().launch { state = InsertAdLoader(false).load(activity) }
        idleUntil { state != null }
        return state!!
    }

    private fun report(after: Int, action: AdEventType): Map<String, String> {
        // drop(after) ignores requests sent before the step under test, so an earlier report with
        // the same action cannot match.
        idleUntil { server.requests.drop(after).any { it.fields["action"] == action.eventType } }
        return server.requests.drop(after).first { it.fields["action"] == action.eventType }.fields
    }

    @Test
    fun insertAdLoadReportsLoadAndError() {
        start()
        // With this eCPM text the load report is expected to carry cpm 123, with the decimals cut
        // off.
        MediationBaseManager.ecpm = "123.7"
        var n = server.requests.size
        val ad = (load() as AdLoadState.Success).ad as InsertAd
        val loaded = report(n, AdEventType.AdLoad)
        assertEquals(listOf(ad.requestId, "insert", "123", "pangle"), listOf("adId", "adType", "cpm", "network").map { loaded[it] })

        // A blank slot id makes the next load fail, and the expected error report carries adType
        // insert and extra 40006.
        config.insertId = ""
        n = server.requests.size
        assertEquals(AdLoadState.Error(-6, "invalid code id"), load())
        val failed = report(n, AdEventType.AdError)
        assertEquals(listOf("insert", "40006"), listOf("adType", "extra").map { failed[it] })
    }

    @Test
    fun feedAdViewSendsHeight() {
        start()
        // Width and location are set after the view is attached. The listener catches the ad view
        // when it is added to the view's first child.
        val view = FeedAdView(ThemedReactContext(react, activity))
        view.id = 7
        activity.setContentView(view)
        view.setWidth(600f)
        view.setLocation("home")
        var ad: View? = null
        (view.getChildAt(0) as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { ad = child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        idleUntil { events.isNotEmpty() }
        // The expected height is the ad view's measured pixels divided by density; for example,
        // 300 px at density 2.0 gives 150.0.
        val height = ad!!.measuredHeight / activity.resources.displayMetrics.density
        assertEquals(listOf("7 topChange {height=$height}"), events)
    }

    @Test
    fun feedAdViewNewLaysOutAndCloses() {
        start()
        react.currentActivity = activity
        // View 8 gets no width and is expected to send no event.
        FeedAdViewNew(react).apply { id = 8; setHeight(100f); setLocation("list") }
        FeedAdViewNew(react).apply { id = 9; setWidth(300f); setHeight(100f); setLocation("list") }
        idleUntil { events.size >= 2 }
        // Blanking the feed id makes view 10's load fail, which should send its close event and a
        // feed error report.
        config.feedAdId = ""
        val n = server.requests.size
        FeedAdViewNew(react).apply { id = 10; setWidth(300f); setLocation("list") }
        idleUntil { events.size >= 3 }
        assertEquals(listOf("9 onAdLayout {width=300.0, height=100.0}", "9 onAdClose {reason=close}", "10 onAdClose {reason=close}"), events)
        assertEquals("feed", report(n, AdEventType.AdError)["adType"])
    }
}
