/*
 * Wraps a loaded full-screen video ad and its request id as an AdInstance of type "insert". It has
 * no inline view, and destroy goes through the mediation manager.
 */
package com.evdatia.tools.ad.insert

import android.view.View
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.evdatia.tools.ad.AdInstance

class InsertAd(val ad: TTFullScreenVideoAd, val fullAd: Boolean, private val reqId: String) :
    AdInstance {
    override val requestId: String
        get() = reqId

    override var adType = "insert"

    override fun getAdView(): View? {
        return null
    }

    override fun destroy() {
        ad.mediationManager?.destroy()
    }
}
