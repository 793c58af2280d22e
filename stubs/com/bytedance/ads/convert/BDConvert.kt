// Stand-in for the conversion SDK (no registry here serves it): launch events are counted, not sent.
package com.bytedance.ads.convert

import android.content.Context
import com.bytedance.ads.convert.config.BDConvertConfig

object BDConvert {
    @JvmStatic @Volatile var launchEvents = 0

    @JvmStatic fun init(context: Context, config: BDConvertConfig) {}

    @JvmStatic @Synchronized fun sendLaunchEvent(context: Context) { launchEvents++ }
}
