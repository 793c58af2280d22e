/*
 * Decides, for each (privacy agreed, ad config result) pair, whether to run ToolInit.initExec now
 * or mark ad init as blocked by the privacy dialog. Only successful ad config results lead to any
 * action.
 */
package com.evdatia.tools

import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.cache.AdConfigCache
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.network.Result

suspend fun ToolInit.toolInitAwaitForInitPrivacy(value: Pair<Boolean, Result<AdConfigBean>>) {
    val isPrivacyAgree = value.first
    val adInfo = value.second
    // Non-success results are ignored here; combine delivers another pair when either source emits
    // again.
    if (adInfo is Result.Success) {
        LogUtils.d(ToolInit.TAG, "agree:$isPrivacyAgree, black: ${AdConfigCache.isBlack} compliant: ${AdConfigCache.isCompliant}")
        if (isPrivacyAgree) {
            LogUtils.d(ToolInit.TAG, "agree privacy success")
            ToolInit.initExec()
        }else if (AdConfigCache.isBlack || AdConfigCache.isCompliant || AdConfigCache.isAudit) { //黑名单、合规或审核中，等待隐私弹窗
            LogUtils.d(ToolInit.TAG, "launcher wait show privacy")
            GromoreSdk.setAdInitState(GromoreSdk.AdInitState.BlockedByPrivacyDialog)
        } else {
            LogUtils.d(ToolInit.TAG, "no launcher privacy")
            ToolInit.initExec()
        }
    }
}
