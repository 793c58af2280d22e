/*
 * A workflow step that shows the host's privacy dialog and moves the flow on once the dialog is
 * answered.
 */
package com.evdatia.tools.workflow

import android.app.Activity
import com.evdatia.tools.ad.PrivacyDialogBlockChain
import com.evdatia.tools.utils.LogUtils

class PrivacyDialogNode(
    activity: Activity,
    private val callback: WorkFlows.MainFlowCallback
) : WorkFlowNode {
    override fun enter(workFlow: WorkFlow) {
        LogUtils.d(LogUtils.WORK_FLOW_TAG, "show privacy dialog")
        callback.showPrivacyDialog(PrivacyDialogBlockChain { exit(workFlow) })
    }
}
