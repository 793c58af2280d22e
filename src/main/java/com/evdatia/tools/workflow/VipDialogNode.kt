/*
 * Workflow node that shows the VIP dialog at most once, as tracked by the cached flag, and runs
 * rewarded video ads from the dialog's buttons. enterCondition rejects the node when the dialog
 * was already shown or when the activity is finishing or destroyed. enter checks the activity
 * again and exits at once if needed. Otherwise it marks the dialog as shown and hands the host a
 * chain object, and after that the node exits only through the chain's callbacks.
 */
package com.evdatia.tools.workflow

import android.app.Activity
import com.evdatia.tools.ad.AdUtils
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.dialog.VipDialogBlockChain
import com.evdatia.tools.utils.LogUtils

class VipDialogNode(
    private val activity: Activity,
    private val callback: WorkFlows.MainFlowCallback
) : WorkFlowNode {
    override fun enterCondition(): Boolean {
        return !AdLocalCache.vipDialogShowed && !activity.isFinishing && !activity.isDestroyed
    }

    override fun enter(workFlow: WorkFlow) {
        if (activity.isFinishing || activity.isDestroyed) {
            LogUtils.d(LogUtils.WORK_FLOW_TAG, "VipDialogNode skip")
            exit(workFlow)
            return
        }

        // -----------------------按钮点击流程-------------------------

        val vipDialogBlockChain = object : VipDialogBlockChain  {
            override fun onAccept(
                afterCall: (Int?) -> Unit,
                exitFlow: Boolean
            ) {
                // 激励结果回调，按需结束流程
                val rewardCall: (Int?) -> Unit = { result ->
                    afterCall(result)
                    if (exitFlow) {
                        this@VipDialogNode.exit(workFlow)
                    }
                }
                // The first ad callback passes 1 and the second passes 0; both go through
                // rewardCall, so afterCall always runs before any exit.
                AdUtils.startVideoAd(
                    activity,
                    null,
                    null,
                    { rewardCall(1) },
                    { _ -> rewardCall(0) }
                )
            }

            override fun deniedWithAd(
                onReward: (Int?) -> Unit,
                exitFlow: Boolean
            ) {
                // Unlike onAccept, the path that passes 1 exits the node whatever exitFlow is, and
                // only the path that passes 0 checks exitFlow.
                AdUtils.startVideoAd(
                    activity,
                    null,
                    null,
                    {
                        onReward(1)
                        this@VipDialogNode.exit(workFlow)
                    },
                    { _ ->
                        onReward(0)
                        if (exitFlow) {
                            this@VipDialogNode.exit(workFlow)
                        }
                    }
                )
            }

            // Plain denial exits the node without showing an ad.
            override fun onDenied() {
                exit(workFlow)
            }
        }

        // Stored as it is shown, so later flows skip it
        AdLocalCache.vipDialogShowed = true
        callback.showVipDialog(vipDialogBlockChain)
        LogUtils.d(LogUtils.WORK_FLOW_TAG, "VipDialogNode show success")
    }
}
