// Stand-in for the ad SDK (no registry serves it): mediation options, which the plain stand-in ignores.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor() {
    class Builder {
        fun setMuted(muted: Boolean) = this
        fun setVolume(volume: Float) = this
        fun setBidNotify(bidNotify: Boolean) = this
        fun build() = MediationAdSlot()
    }
}
