/*
 * Drives the launch flow that WorkFlows.startMainFlow builds, using a callback that logs each
 * dialog under the tag app and answers it at once. seen() merges those answers with the insert
 * locations the flow logs, in log order, so each test compares one list against the expected run
 * of steps. Logs, caches and the ad SDK flag persist, so start() resets the flags and flow() waits
 * for a running count of done entries.
 */
package com.evdatia.tools

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evdatia.tools.TestHost.idleUntil
import com.evdatia.tools.TestHost.server
import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.ad.GromoreSdk.AdInitState
import com.evdatia.tools.ad.PrivacyDialogBlockChain
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.dialog.VipDialogBlockChain
import com.evdatia.tools.example.ExampleConfig
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.workflow.SequenceWorkFlow
import com.evdatia.tools.workflow.WorkFlow
import com.evdatia.tools.workflow.WorkFlowNode
import com.evdatia.tools.workflow.WorkFlows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    /**
     * Chooses accept or deny in the VIP callback. vipDialogAcceptDenyAndOnce switches it to deny
     * for its last run.
     */
    private var acceptVip = true

    // The app's answers and the flow's inserts, in order.
    private fun seen() = ShadowLog.getLogs().filter { it.tag == "app" || it.msg.startsWith("show insert") }
        .map { it.msg.removePrefix("show insert location:") }

    private fun start(config: ConfigInterface) {
        TestHost.start(config)
        AdLocalCache.vipDialogShowed = false
        TTAdSdk.started = false
    }

    /**
     * done is the total number of finished flows expected so far in this test, because logs
     * accumulate. For example, the third run waits for three done entries.
     */
    private fun flow(done: Int) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WorkFlows.startMainFlow(activity, object : WorkFlows.MainFlowCallback {
            override fun showVipDialog(chain: VipDialogBlockChain) {
                Log.d("app", "vip")
                if (acceptVip) chain.onAccept({ Log.d("app", "reward $it") }, true) else chain.onDenied()
            }

            override fun showPrivacyDialog(chain: PrivacyDialogBlockChain) {
                // Logged when the dialog appears, so the test can see that the ad init is still
                // blocked and the SDK not started before agreement.
                Log.d("app", "privacy ${GromoreSdk.adInitState.value} ${TTAdSdk.started}")
                chain.onAgree()
            }

            override fun onFlowComplete() { Log.d("app", "done") }
        })
        idleUntil { seen().count { it == "done" } == done }
    }

    @Test
    fun privacyDialogFlowAgreesAndStartsAds() {
        server.adConfig = AdConfigBean(isCompliant = true)
        // Delegates everything to ExampleConfig except showVipDialog, which returns false, so this
        // run has no VIP step.
        start(object : ConfigInterface by ExampleConfig(server.url) { override fun showVipDialog() = "false" })
        AdLocalCache.isPrivacyAgree = false
        flow(1)
        // With privacy not yet agreed, agreeing records the consent and lets the ad init reach
        // Success with the SDK started.
        assertEquals(listOf("SplashEnd", "privacy BlockedByPrivacyDialog false", "PrivacyDialogEnd", "done"), seen())
        assertTrue(AdLocalCache.isPrivacyAgree)
        idleUntil { GromoreSdk.adInitState.value == AdInitState.Success }
        assertTrue(TTAdSdk.started)
    }

    @Test
    fun vipDialogAcceptDenyAndOnce() {
        server.adConfig = AdConfigBean()
        start(ExampleConfig(server.url))
        AdLocalCache.isPrivacyAgree = true
        flow(1)
        flow(2) // shown before: skipped
        AdLocalCache.vipDialogShowed = false
        acceptVip = false
        flow(3)
        // Accepting yields reward 1 before the VIP insert, and the second run skips the dialog.
        // After the flag is cleared, denying shows the dialog again with no reward.
        assertEquals(listOf("SplashEnd", "vip", "reward 1", "VipDialogEnd", "done", "SplashEnd", "done",
            "SplashEnd", "vip", "VipDialogEnd", "done"), seen())
        // Exactly one log line ends with video show across all three runs, matching the one
        // accepted dialog.
        assertEquals(1, ShadowLog.getLogs().count { it.msg.endsWith("video show") })
    }

    @Test
    fun sequenceSkipsNodesNotEntered() {
        val seen = mutableListOf<String>()
        fun node(name: String, on: Boolean) = object : WorkFlowNode {
            override fun enterCondition() = on
            // Each node leaves at once through exit, which moves the sequence on to the next node.
            override fun enter(workFlow: WorkFlow) { seen += name; exit(workFlow) }
        }
        // b and d have enterCondition false and are skipped. The list is complete without idling,
        // so this sequence runs synchronously.
        SequenceWorkFlow(listOf(node("a", true), node("b", false), node("c", true), node("d", false))) { seen += "done" }.start()
        assertEquals(listOf("a", "c", "done"), seen)
    }
}
