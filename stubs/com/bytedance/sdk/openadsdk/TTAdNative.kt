// Stand-in for the ad SDK (no registry serves it): ad loading; an empty code id gets onError.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdNative internal constructor(private val context: Context) {
    private fun load(slot: AdSlot, onError: (Int, String?) -> Unit, onLoad: () -> Unit) = postMain {
        // Any non-empty code id loads at once here, with no network request, unlike the real SDK,
        // which fetches each ad from its server and can fail for other reasons.
        if (slot.codeId.isEmpty()) onError(40006, "invalid code id") else onLoad()
    }

    @Suppress("DEPRECATION")
    fun loadFullScreenVideoAd(slot: AdSlot, listener: FullScreenVideoAdListener) = load(slot, listener::onError) {
        val ad = TTFullScreenVideoAd()
        listener.onFullScreenVideoAdLoad(ad)
        listener.onFullScreenVideoCached()
        listener.onFullScreenVideoCached(ad)
    }

    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener) = load(slot, listener::onError) {
        listener.onRewardVideoCached(TTRewardVideoAd())
    }

    fun loadNativeExpressAd(slot: AdSlot, listener: NativeExpressAdListener) = load(slot, listener::onError) {
        listener.onNativeExpressAdLoad(listOf(TTNativeExpressAd(context, slot.width, slot.height)))
    }

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd)
        @Deprecated("Use onFullScreenVideoCached(ad)")
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoCached(ad: TTRewardVideoAd)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String?)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>)
    }
}
