// Stand-in for the ad SDK (no registry serves it): the start, its config and the ad manager.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper

// Callbacks come later on the main thread, as the SDK's do.
internal fun postMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

object TTAdSdk {
    // The config that init was given (readable by tests).
    var config: TTAdConfig? = null
        private set

    // True once a start succeeded (a test may clear it).
    var started = false

    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    // Fails without an app id from init.
    fun start(callback: Callback) = postMain {
        if (config?.appId.isNullOrEmpty()) callback.fail(4000, "app id is empty") else {
            started = true
            callback.success()
        }
    }

    fun getAdManager(): TTAdManager = TTAdManager

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String?)
    }
}

class TTAdConfig private constructor(val appId: String, val appName: String, val debug: Boolean) {
    class Builder {
        private var appId = ""
        private var appName = ""
        private var debug = false
        fun appId(appId: String) = apply { this.appId = appId }
        fun appName(appName: String) = apply { this.appName = appName }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun build() = TTAdConfig(appId, appName, debug)
    }
}

object TTAdManager {
    fun createAdNative(context: Context) = TTAdNative(context)
}
