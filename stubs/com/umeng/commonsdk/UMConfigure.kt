// Stand-in for Umeng's common SDK (no registry here serves it); the OAID, only on a device, is System property "stub.oaid".
package com.umeng.commonsdk

import android.content.Context
import com.umeng.commonsdk.listener.OnGetOaidListener

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    @JvmStatic var isInit = false

    /**
     * Does nothing here, unlike Umeng, which starts its pre-initialisation.
     */
    @JvmStatic fun preInit(context: Context, appkey: String, channel: String) {}

    @JvmStatic fun init(context: Context, appkey: String, channel: String, deviceType: Int, pushSecret: String) {
        isInit = true
    }

    @JvmStatic fun getOaid(context: Context, listener: OnGetOaidListener) {
        listener.onGetOaid(System.getProperty("stub.oaid"))
    }
}
