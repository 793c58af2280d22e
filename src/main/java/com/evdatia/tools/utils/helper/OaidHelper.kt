/*
 * Asks the OAID SDK for the device's OAID and passes the answer to AppOaidCallBack.
 */
package com.evdatia.tools.utils.helper

import android.content.Context
import com.bun.miitmdid.core.InfoCode
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.evdatia.tools.ToolInit
import com.evdatia.tools.utils.LogUtils

// Calls back once: with the OAID service's answer, or null when the service will not answer.
class OaidHelper(private val callBack: AppOaidCallBack) : IIdentifierListener {
    interface AppOaidCallBack {
        fun getOaidCallBack(oaid: String?)
    }

    fun getDeviceIds(context: Context, accessPem: String) {
        MdidSdkHelper.InitCert(context, accessPem)
        // This object is registered as the listener, so its onSupport receives the answer.
        val code = MdidSdkHelper.InitSdk(context, ToolInit.debug, this)
        LogUtils.d(LogUtils.OAID_TAG, "OaidHelper.getDeviceIds code: $code")
        // OK and DELAY both mean the answer will come through onSupport. Any other code ends the
        // request with null at once.
        if (code != InfoCode.INIT_INFO_RESULT_OK && code != InfoCode.INIT_INFO_RESULT_DELAY) {
            callBack.getOaidCallBack(null)
        }
    }

    override fun onSupport(supplier: IdSupplier?) {
        // A null supplier also gives null.
        callBack.getOaidCallBack(supplier?.getOAID())
    }
}
