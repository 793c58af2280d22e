/*
 * Loads a full-screen video ad through TTAdSdk and suspends until a listener callback resumes the
 * coroutine. Each load gets a random request id, which is used in the logs, in the reported events
 * and in the resulting InsertAd. The fullAd flag chooses both the slot's code id and the reported
 * position, Full or Insert. Success is returned only when the video has been cached, not when it
 * has loaded, and an error comes back as AdLoadState.Error with code -6 and the SDK's message.
 */
package com.evdatia.tools.ad.insert

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.evdatia.tools.ToolInit
import com.evdatia.tools.ad.AdLoadState
import com.evdatia.tools.ad.AdLoader
import com.evdatia.tools.http.ReportHelper
import com.evdatia.tools.utils.LogUtils
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InsertAdLoader(val fullAd: Boolean): AdLoader {

    override suspend fun load(activity: Activity): AdLoadState {
        val requestId = UUID.randomUUID().toString()
        LogUtils.d(LogUtils.AD_INSERT_TAG, "[$requestId][full: $fullAd] InsertAdLoader play load ...")
        // The coroutine stays suspended until either onError or onFullScreenVideoCached(ad) calls
        // resume.
        return suspendCoroutine {
            TTAdSdk.getAdManager().createAdNative(activity)
                .loadFullScreenVideoAd(getAdSlotInterstitial(fullAd), object : TTAdNative.FullScreenVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        LogUtils.e(LogUtils.AD_INSERT_TAG, "[$requestId][full: ${fullAd}] InsertAdLoader load error, code $code, message $message")
                        // The SDK's error code is reported as a string, while the caller only
                        // receives the fixed code -6.
                        ReportHelper.reportAdEvent(requestId, ReportHelper.AdEventType.AdError, position =  if (fullAd) ReportHelper.AdPositionType.Full else ReportHelper.AdPositionType.Insert, code = code.toString())
                        it.resume(AdLoadState.Error(-6, message))
                    }

                    // This callback only logs, so the result waits for the cached callback.
                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                        LogUtils.d(LogUtils.AD_INSERT_TAG, "[$requestId][full: $fullAd] InsertAdLoader full screen load")
                    }

                    // The deprecated overload with no arguments does nothing, because the ad
                    // arrives through the overload that takes it.
                    @Deprecated("Deprecated in Java")
                    override fun onFullScreenVideoCached() {
                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                        LogUtils.d(LogUtils.AD_INSERT_TAG, "[$requestId][full: $fullAd] InsertAdLoader load cached success. requestId")

                        // If bestEcpm is null, no AdLoad event is reported, but the load still
                        // succeeds; a null sdkName is reported as an empty string.
                        val mediationAdEcpmInfo = ad.mediationManager?.bestEcpm
                        mediationAdEcpmInfo?.let {
                            ReportHelper.reportAdEvent(requestId, ReportHelper.AdEventType.AdLoad, mediationAdEcpmInfo.sdkName ?: "", if (fullAd) ReportHelper.AdPositionType.Full else ReportHelper.AdPositionType.Insert, cpm = ReportHelper.toCpmInt(mediationAdEcpmInfo.ecpm))
                        }

                        it.resume(AdLoadState.Success(InsertAd(ad, fullAd, requestId)))
                    }
                })
        }
    }

    companion object {
        /**
         * Builds a slot with the full or insert code id from ToolInit.config, sound on at volume
         * 1, and bid notification enabled.
         */
        private fun getAdSlotInterstitial(fullAd: Boolean): AdSlot {
            return AdSlot.Builder()
                .setCodeId(if(fullAd) ToolInit.config.fullAdId else ToolInit.config.insertId)
                .setOrientation(1)
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setMuted(false)
                        .setVolume(1f)
                        .setBidNotify(true)
                        .build()
                )
                .build()
        }
    }
}
