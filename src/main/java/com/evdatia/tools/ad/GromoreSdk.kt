/*
 * Holds the ad SDK's start state and runs its setup in two steps. preInit passes the app id, app
 * name and debug flag to TTAdSdk.init, and init then starts the SDK and records the outcome. The
 * state lives in one StateFlow that waiters such as AdUtils read, and every change is logged.
 */
package com.evdatia.tools.ad

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evdatia.tools.ToolInit
import com.evdatia.tools.utils.LogUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object GromoreSdk {
    enum class AdInitState { None, Initializing, Success, Failed, BlockedByPrivacyDialog }

    /**
     * Starts at None and is written only through setAdInitState. A StateFlow emits nothing when
     * the new value equals the current one.
     */
    private val _adInitState = MutableStateFlow(AdInitState.None)
    // AdUtils waits on this until the start is settled.
    val adInitState: StateFlow<AdInitState> = _adInitState.asStateFlow()

    fun setAdInitState(state: AdInitState) {
        LogUtils.d(LogUtils.INIT_TAG, "ad init state: $state")
        _adInitState.value = state
    }

    fun preInit() {
        val config = ToolInit.getConfig()
        TTAdSdk.init(
            ToolInit.appContext,
            TTAdConfig.Builder()
                .appId(config.gromoreAppId)
                .appName(config.appName)
                .debug(ToolInit.debug)
                .build()
        )
    }

    // callback gets true once started, false when the start failed (so a later initExec retries).
    fun init(callback: (Boolean) -> Unit) {
        // Initializing is published before the start, so waiters keep suspending until success or
        // fail arrives.
        setAdInitState(AdInitState.Initializing)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                setAdInitState(AdInitState.Success)
                callback(true)
            }

            override fun fail(code: Int, msg: String?) {
                LogUtils.e(LogUtils.INIT_TAG, "ad sdk start failed, code $code, message $msg")
                setAdInitState(AdInitState.Failed)
                callback(false)
            }
        })
    }
}
