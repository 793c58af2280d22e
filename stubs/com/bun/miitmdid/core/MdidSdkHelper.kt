// Stand-in for the MSA OAID SDK (no registry here serves it); the device's OAID is System property "stub.oaid".
package com.bun.miitmdid.core

import android.content.Context
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

object InfoCode {
    const val INIT_INFO_RESULT_OK = 1008610
    const val INIT_INFO_RESULT_DELAY = 1008614
    const val INIT_ERROR_CERT_ERROR = 1008616
}

object MdidSdkHelper {
    private var cert = ""

    // Any non-empty certificate is taken as valid.
    @JvmStatic fun InitCert(context: Context, certPem: String): Boolean {
        cert = certPem
        return cert.isNotEmpty()
    }

    // Answers at once, or only returns the cert error code without calling the listener.
    @JvmStatic fun InitSdk(context: Context, isSDKLogOn: Boolean, listener: IIdentifierListener): Int {
        if (cert.isEmpty()) return InfoCode.INIT_ERROR_CERT_ERROR
        val oaid = System.getProperty("stub.oaid")
        listener.onSupport(object : IdSupplier {
            override fun getOAID() = oaid
        })
        return InfoCode.INIT_INFO_RESULT_OK
    }
}
