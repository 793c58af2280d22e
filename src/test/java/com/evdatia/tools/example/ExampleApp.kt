/*
 * Sample host app for ExampleRun. ExampleConfig holds fixed ids, ExampleApp starts a
 * PassportServer and calls ToolInit.init in onCreate, and ExampleActivity runs the main launch
 * flow. The activity's callback accepts the VIP dialog and agrees to privacy at once. Once the
 * flow completes, it shows two feed ad views inside a React context. Events those views send to JS
 * are kept in jsEvents, and flowComplete marks the end, so the runner can wait on and check both.
 */
package com.evdatia.tools.example

import android.app.Application
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.evdatia.tools.ConfigInterface
import com.evdatia.tools.ToolInit
import com.evdatia.tools.ad.PrivacyDialogBlockChain
import com.evdatia.tools.ad.feed.FeedAdView
import com.evdatia.tools.ad.feed.FeedAdViewNew
import com.evdatia.tools.ad.splash.SplashAdView
import com.evdatia.tools.dialog.VipDialogBlockChain
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.stub.PassportServer
import com.evdatia.tools.workflow.WorkFlows
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

/** The host app's part: what an app that links the library does at its start. */
class ExampleConfig(override val passportUrl: String) : ConfigInterface {
    override val projectCode = "example"
    override val appName = "Example"
    override val version = "1.0.0"
    override val appClient = "android"
    override val channel = "example"
    override val gromoreAppId = "5000001"
    override val videoId = "video-1"
    override val insertId = "insert-1"
    override val feedAdId = "feed-1"
    /**
     * Returned as a String. LaunchFlowTest overrides it with false to leave out the VIP step.
     */
    override fun showVipDialog() = "true"
}

class ExampleApp : Application() {
    /**
     * Started in the constructor, so its URL exists before onCreate passes it to ExampleConfig.
     */
    val server = PassportServer(AdConfigBean(insertPopupRate = 1f)).start()

    override fun onCreate() {
        super.onCreate()
        // What a device holds and Robolectric leaves unset.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "example-android-id")
        // The OAID that MdidSdkHelper hands back to the library.
        System.setProperty("stub.oaid", "example-oaid")
        // Set on MediationBaseManager as a String before any ad is loaded.
        MediationBaseManager.ecpm = "1250.5"
        ToolInit.init(this, ExampleConfig(server.url), android.R.mipmap.sym_def_app_icon, object : SplashAdView {})
    }
}

class ExampleActivity : FragmentActivity() {
    /**
     * Read by ExampleRun: flowComplete is asserted, and the size of jsEvents ends its wait.
     */
    var flowComplete = false
    val jsEvents = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WorkFlows.startMainFlow(this, object : WorkFlows.MainFlowCallback {
            override fun showVipDialog(chain: VipDialogBlockChain) {
                println("[app] VIP dialog shown: accept")
                // Accepts with a result callback and true, as the accepting path in LaunchFlowTest
                // does.
                chain.onAccept({ println("[app] VIP reward result: $it") }, true)
            }

            override fun showPrivacyDialog(chain: PrivacyDialogBlockChain) {
                println("[app] privacy dialog shown: agree")
                chain.onAgree()
            }

            override fun onFlowComplete() {
                println("[app] launch flow complete")
                flowComplete = true
                // Feeds are shown only after the flow, so every flow step runs before any feed ad
                // loads.
                showFeeds()
            }
        })
    }

    // What the React Native screens do: two feed views, events to JS printed by a receiver.
    private fun showFeeds() {
        val react = ReactContext(this)
        // Set by hand, because no React host sets the current activity here.
        react.currentActivity = this
        // Every event the feed views emit to JS through RCTEventEmitter is recorded and printed.
        react.registerJSModule(RCTEventEmitter::class.java, object : RCTEventEmitter {
            override fun receiveEvent(targetTag: Int, eventName: String, event: WritableMap?) {
                jsEvents += "$eventName $event"
                println("[js] $eventName $event")
            }
        })
        // FeedAdView gets a ThemedReactContext and FeedAdViewNew the plain ReactContext. Both get
        // width 1080, and only FeedAdViewNew gets a height.
        val feed = FeedAdView(ThemedReactContext(react, this)).apply { setWidth(1080f); setLocation("home") }
        val feedNew = FeedAdViewNew(react).apply { setLocation("list"); setHeight(400f); setWidth(1080f) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the first view takes its own height
            // and the second a fixed 400 px.
            addView(feed, LinearLayout.LayoutParams(-1, -2))
            addView(feedNew, LinearLayout.LayoutParams(-1, 400))
        })
    }
}
