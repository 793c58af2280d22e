// Stand-in for the ad SDK (no registry serves it): the ad request; only the code id and size matter here.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot

class AdSlot private constructor(val codeId: String, val width: Float, val height: Float) {
    class Builder {
        private var codeId = ""
        private var width = 0f
        private var height = 0f
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        /**
         * Orientation is dropped here, while the SDK's builder stores it in the slot.
         */
        fun setOrientation(orientation: Int) = this
        fun setMediationAdSlot(slot: MediationAdSlot) = this
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply { this.width = width; this.height = height }
        fun build() = AdSlot(codeId, width, height)
    }
}
