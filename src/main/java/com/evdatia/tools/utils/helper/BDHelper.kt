/*
 * Initializes the conversion SDK with automatic launch reporting turned off, so a launch event is
 * only sent when sendLaunch is called after init has run.
 */
package com.evdatia.tools.utils.helper

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.config.BDConvertConfig
import com.evdatia.tools.ToolInit
import com.evdatia.tools.utils.LogUtils

object BDHelper {
    /**
     * Set only after BDConvert.init returns; until then sendLaunch does nothing.
     */
    private var isInit = false

    fun init() {
        val config = BDConvertConfig()
        config.autoSendLaunchEvent = false
        config.enableLog = ToolInit.debug
        config.setPlaySessionEnable(true)
        LogUtils.d(LogUtils.INIT_TAG, "BDHelper.init debug: ${config.enableLog}")
        BDConvert.init(ToolInit.app, config)
        isInit = true
    }

    fun sendLaunch() {
        if (isInit) {
            LogUtils.d(LogUtils.INIT_TAG, "BDHelper.sendLaunch")
            BDConvert.sendLaunchEvent(ToolInit.appContext)
        }
    }
}
