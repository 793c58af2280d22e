// Stand-in for the conversion SDK's config (no registry here serves it).
package com.bytedance.ads.convert.config

class BDConvertConfig {
    var autoSendLaunchEvent = true
    var enableLog = false

    fun setPlaySessionEnable(enable: Boolean) {}
}
