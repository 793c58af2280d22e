/*
 * Workflow node that shows an interstitial ad for its location and calls exit only from the ad's
 * completion callback, so the node stays active while the ad is up.
 */
package com.evdatia.tools.workflow

import android.app.Activity
import com.evdatia.tools.ad.AdUtils
import com.evdatia.tools.utils.LogUtils

class InsertNode(
    private val activity: Activity,
    private val location: String
) : WorkFlowNode {
    override fun enter(workFlow: WorkFlow) {
        LogUtils.d(LogUtils.WORK_FLOW_TAG, "show insert location:$location")
        AdUtils.startInsertAd(activity, location) {
            exit(workFlow)
        }
    }
}
