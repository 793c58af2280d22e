// Stand-in for the ad SDK (no registry serves it): the mediation manager's best eCPM.
package com.bytedance.sdk.openadsdk.mediation.manager

class MediationAdEcpmInfo(val sdkName: String?, val ecpm: String?)

class MediationBaseManager {
    // Null while no eCPM is set.
    val bestEcpm: MediationAdEcpmInfo? get() = ecpm?.let { MediationAdEcpmInfo("pangle", it) }

    fun destroy() {}

    companion object {
        // The eCPM every loaded ad reports (set by tests or the example).
        var ecpm: String? = null
    }
}
