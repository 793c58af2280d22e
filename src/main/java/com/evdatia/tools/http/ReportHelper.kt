/*
 * Sends launch and ad-event reports through one ApiRepository. Ad events are sent without waiting,
 * so callers on the main thread never block on the network.
 */
package com.evdatia.tools.http

import com.evdatia.tools.utils.helper.BDHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ReportHelper {
    val apiRepository: ApiRepository = ApiImpl()

    /**
     * SupervisorJob keeps one failed report from cancelling the others, and IO keeps the network
     * work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun reportAppLaunch() {
        // This call is sent before BDHelper.sendLaunch. Its Result is not checked, so the second
        // call runs either way.
        apiRepository.launchApp()
        BDHelper.sendLaunch()
    }

    fun reportAdEvent(requestId: String, eventType: AdEventType, platformId: String = "", position: AdPositionType, cpm: Int = 0, code: String = "") {
        scope.launch {
            apiRepository.reportAdEvent(requestId, eventType, platformId, position, "", "", cpm, code)
        }
    }

    enum class AdEventType(val eventType: String) { AdLoad("AD_LOAD"), AdError("AD_ERROR") }

    enum class AdPositionType(val posId: String) { Insert("insert"), Full("full"), Video("video"), Feed("feed") }

    // The SDK's eCPM text may carry decimals, e.g. "35.6" gives 35.
    fun toCpmInt(ecpm: String?): Int = ecpm?.toDoubleOrNull()?.toInt() ?: 0
}
