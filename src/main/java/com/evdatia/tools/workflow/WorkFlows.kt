/*
 * Builds the main startup flow as a list of nodes chosen from cached flags, runs it in order and
 * reports completion through the callback.
 */
package com.evdatia.tools.workflow

import android.app.Activity
import com.evdatia.tools.ToolInit
import com.evdatia.tools.ad.PrivacyDialogBlockChain
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.dialog.VipDialogBlockChain
import com.evdatia.tools.utils.LogUtils
import kotlin.jvm.JvmStatic

object WorkFlows {
    /**
     * Implemented by the host to display the dialogs; onFlowComplete does nothing unless
     * overridden.
     */
    interface MainFlowCallback {
        fun showVipDialog(chain: VipDialogBlockChain)
        fun showPrivacyDialog(chain: PrivacyDialogBlockChain)
        fun onFlowComplete() { /* 可选回调 */ }
    }

    @JvmStatic
    fun startMainFlow(activity: Activity, callback: MainFlowCallback) {
        val nodes = mutableListOf<WorkFlowNode>()

        // 1、启动插屏
        nodes.add(InsertNode(activity, "SplashEnd"))

        // Read once before any node runs, so VipDialogNode setting the flag later does not change
        // which nodes are added here.
        val vipDialogShowed = AdLocalCache.vipDialogShowed

        // VIP 弹窗及其后的插屏
        if (!vipDialogShowed && ToolInit.getShowVipDialog()) {
            LogUtils.d(LogUtils.WORK_FLOW_TAG, "startMainFlow show VipDiaLog")
            nodes.add(VipDialogNode(activity, callback))
            nodes.add(InsertNode(activity, "VipDialogEnd"))
        }

        if (!AdLocalCache.isPrivacyAgree) {
            LogUtils.d(LogUtils.WORK_FLOW_TAG, "startMainFlow show privacyDialog")
            nodes.add(PrivacyDialogNode(activity, callback))
            // This condition is the negation of the VIP branch above, so only one dialog-end
            // interstitial is queued. For example, with the VIP dialog unshown and enabled, the
            // order is SplashEnd, VIP dialog, VipDialogEnd, privacy dialog.
            if (vipDialogShowed || !ToolInit.getShowVipDialog()) {
                nodes.add(InsertNode(activity, "PrivacyDialogEnd"))
            }
        }

        SequenceWorkFlow(nodes) {
            callback.onFlowComplete()
        }.start()
    }
}
