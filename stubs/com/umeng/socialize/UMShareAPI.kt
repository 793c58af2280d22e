// Stand-in for Umeng share (no registry here serves it): platform settings are kept, nothing is shared.
package com.umeng.socialize

import android.content.Context
import android.content.Intent

object PlatformConfig {
    // Platform or file-provider name to the values it was given.
    @JvmStatic val configs = HashMap<String, List<String>>()

    @JvmStatic fun setWeixin(id: String, key: String) { configs["weixin"] = listOf(id, key) }
    @JvmStatic fun setWXFileProvider(authority: String) { configs["wxFileProvider"] = listOf(authority) }
    @JvmStatic fun setQQZone(id: String, key: String) { configs["qqZone"] = listOf(id, key) }
    @JvmStatic fun setQQFileProvider(authority: String) { configs["qqFileProvider"] = listOf(authority) }
    @JvmStatic fun setSinaWeibo(id: String, secret: String, redirectUrl: String) {
        configs["sinaWeibo"] = listOf(id, secret, redirectUrl)
    }
    @JvmStatic fun setSinaFileProvider(authority: String) { configs["sinaFileProvider"] = listOf(authority) }
}

class UMShareAPI private constructor() {
    /**
     * Does nothing here; Umeng passes the result on to the platform's share or login callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        private val api = UMShareAPI()
        @JvmStatic fun get(context: Context) = api
    }
}
