/*
 * Entry points that load and show interstitial, rewarded video and feed ads, turning the ad SDK's
 * callbacks into the caller's lambdas. Every call launches in one main-thread scope and first
 * suspends in canLoad until the SDK start is settled. A call that may not load ends at once
 * through its finishing callback. Otherwise it loads with a fresh request id, which tags its log
 * lines and the load or error report sent through ReportHelper.
 */
package com.evdatia.tools.ad

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.evdatia.tools.ToolInit
import com.evdatia.tools.ad.GromoreSdk.AdInitState
import com.evdatia.tools.ad.insert.InsertAd
import com.evdatia.tools.ad.insert.InsertAdLoader
import com.evdatia.tools.cache.AdConfigCache
import com.evdatia.tools.http.ReportHelper
import com.evdatia.tools.utils.LogUtils
import java.util.UUID
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object AdUtils {
    /**
     * MainScope runs on the main dispatcher, so each launch starts on the main thread, where the
     * SDK calls and container changes are made. Nothing here cancels the scope.
     */
    private val scope = MainScope()

    // Waits until the ad SDK start is settled; false when no ad may load.
    private suspend fun canLoad(): Boolean {
        // first keeps suspending through None and Initializing. Because a StateFlow hands over its
        // current value at once, a start that settled earlier returns without waiting. Once this
        // returns, a later state change such as a retried start does not affect this call.
        val state = GromoreSdk.adInitState.first {
            it == AdInitState.Success || it == AdInitState.Failed || it == AdInitState.BlockedByPrivacyDialog
        }
        // Failed and BlockedByPrivacyDialog both give false, and so does a saved server config
        // with isClose set. Only Success with isClose false lets a load go ahead.
        return state == AdInitState.Success && !AdConfigCache.isClose
    }

    // As InsertAdLoader: the load is reported only when eCPM info exists.
    private fun reportLoad(requestId: String, position: ReportHelper.AdPositionType, info: MediationAdEcpmInfo?) {
        // A missing sdkName is sent as empty text, and the eCPM text goes through toCpmInt, so
        // "12.9" is sent as 12.
        info?.let {
            ReportHelper.reportAdEvent(requestId, ReportHelper.AdEventType.AdLoad, it.sdkName ?: "", position, cpm = ReportHelper.toCpmInt(it.ecpm))
        }
    }

    private fun reportError(requestId: String, position: ReportHelper.AdPositionType, code: Int) {
        // The SDK error code is sent as text in the code field, with no platform id and a cpm of
        // 0.
        ReportHelper.reportAdEvent(requestId, ReportHelper.AdEventType.AdError, position = position, code = code.toString())
    }

    fun startInsertAd(activity: Activity, location: String, onFinish: () -> Unit) {
        scope.launch {
            // return@launch onFinish() calls onFinish and then ends the launch, so the caller
            // moves on even when no ad may load.
            if (!canLoad()) return@launch onFinish()
            // AdsTest shows the insert load and error reports coming from InsertAdLoader itself,
            // so none is sent here.
            val state = InsertAdLoader(false).load(activity)
            if (state !is AdLoadState.Success) return@launch onFinish()
            val insertAd = state.ad as InsertAd
            // insertAd.ad is the SDK full-screen video ad. Its listener is set before
            // showFullScreenVideoAd so that onAdShow and onAdClose reach it.
            insertAd.ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    LogUtils.d(LogUtils.AD_INSERT_TAG, "[${insertAd.requestId}] insert show: $location")
                }

                // The ad is released before control goes back to the caller through onFinish.
                override fun onAdClose() {
                    insertAd.destroy()
                    onFinish()
                }
            })
            insertAd.ad.showFullScreenVideoAd(activity)
        }
    }

    // onReward when the ad closes with its reward, else onFail: exactly one of them per call.
    fun startVideoAd(activity: Activity, extra1: String?, extra2: String?, onReward: () -> Unit, onFail: (String?) -> Unit) {
        scope.launch {
            if (!canLoad()) return@launch onFail("ad not available")
            // A fresh id for each call ties this call's log lines and reports together.
            val requestId = UUID.randomUUID().toString()
            // The video slot id comes from the host config, and the orientation value is passed to
            // the SDK as given.
            val slot = AdSlot.Builder().setCodeId(ToolInit.getConfig().videoId).setOrientation(1).build()
            TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.e(LogUtils.AD_VIDEO_TAG, "[$requestId] video load error, code $code, message $message")
                    reportError(requestId, ReportHelper.AdPositionType.Video, code)
                    // A load error ends the call through onFail with the SDK message, which may be
                    // null.
                    onFail(message)
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    // The load is reported when the video is cached, before it is shown.
                    reportLoad(requestId, ReportHelper.AdPositionType.Video, ad.mediationManager?.bestEcpm)
                    // The listener below captures this flag. onRewardArrived may set it more than
                    // once, and the last value counts when the ad closes.
                    var rewarded = false
                    ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            LogUtils.d(LogUtils.AD_VIDEO_TAG, "[$requestId] video show")
                        }

                        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                            rewarded = isRewardValid
                        }

                        override fun onAdClose() {
                            // Releases the mediation resources before calling back.
                            ad.mediationManager?.destroy()
                            // For example, a valid reward followed by a close gives onReward,
                            // while closing before any reward arrives gives onFail("closed without
                            // reward").
                            if (rewarded) onReward() else onFail("closed without reward")
                        }
                    })
                    ad.showRewardVideoAd(activity)
                }
            })
        }
    }

    // Width is the container's width in dp; the ad picks its height.
    fun startFeedAd(activity: Activity, container: ViewGroup, location: String, onRender: (View, Float, Float) -> Unit) =
        startFeedAd(activity, container, location, (container.width / container.resources.displayMetrics.density).toInt(), 0, null, null, {}, onRender)

    // width and height in dp (height 0: the ad picks it); onFinish when the ad closes or fails.
    fun startFeedAd(
        activity: Activity,
        container: ViewGroup,
        location: String,
        width: Int,
        height: Int,
        extra1: String?,
        extra2: String?,
        onFinish: () -> Unit,
        onRender: (View, Float, Float) -> Unit
    ) {
        scope.launch {
            // When no ad may load, the call ends through onFinish without touching the container.
            if (!canLoad()) return@launch onFinish()
            val requestId = UUID.randomUUID().toString()
            LogUtils.d(LogUtils.AD_FEED_TAG, "[$requestId] feed load: $location, $width x $height")
            // The accepted size is in dp, so width 360 and height 0 ask for a 360 dp wide ad whose
            // height the SDK picks. Through the short overload, a 1080 px container at density 3.0
            // gives 360; a container not yet laid out has width 0 and passes 0.
            val slot = AdSlot.Builder().setCodeId(ToolInit.getConfig().feedAdId)
                .setExpressViewAcceptedSize(width.toFloat(), height.toFloat()).build()
            TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
                // A load error is logged, reported under Feed, and ends the call through onFinish.
                override fun onError(code: Int, message: String?) {
                    LogUtils.e(LogUtils.AD_FEED_TAG, "[$requestId] feed load error, code $code, message $message")
                    reportError(requestId, ReportHelper.AdPositionType.Feed, code)
                    onFinish()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    // Only the first ad in the returned list is used.
                    val ad = ads[0]
                    reportLoad(requestId, ReportHelper.AdPositionType.Feed, ad.mediationManager?.bestEcpm)
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        // The rendered view goes into the container first, and then onRender
                        // receives it with the SDK's rendered width and height.
                        override fun onRenderSuccess(view: View, width: Float, height: Float) {
                            container.addView(view)
                            onRender(view, width, height)
                        }
                    })
                    ad.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                        // Choosing a dislike reason empties the container and releases the ad
                        // before onFinish runs; this is how a shown feed ad closes.
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            container.removeAllViews()
                            ad.destroy()
                            onFinish()
                        }
                    })
                    // Rendering starts only after both listeners are set, so the render result and
                    // the dislike choice reach them.
                    ad.render()
                }
            })
        }
    }
}
