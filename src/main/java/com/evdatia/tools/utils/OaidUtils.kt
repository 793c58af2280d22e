/*
 * Fetches the device OAID as a suspend call, preferring the value already cached in AdLocalCache.
 * There are two sources: the Umeng SDK and OaidHelper, which is given an access string. Both write
 * a non-empty result into the same cache, so a later call through either path returns at once.
 * Each path wraps a callback in suspendCoroutine, so the caller stays suspended until the SDK
 * calls back.
 */
package com.evdatia.tools.utils

import android.content.Context
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.utils.helper.OaidHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object OaidUtils {
    suspend fun getOaidFromUM(context: Context,): String? = suspendCoroutine {
        LogUtils.d(LogUtils.OAID_TAG,"[umeng] get oaid ...")
        val time = System.currentTimeMillis()

        // A null or empty OAID is still passed to the caller but is not cached, so the next call
        // asks the SDK again.
        if(AdLocalCache.oaid.isEmpty()){
            UMConfigure.getOaid(context, object : OnGetOaidListener{
                override fun onGetOaid(oaid: String?) {
                    if(!oaid.isNullOrEmpty()){
                        AdLocalCache.oaid = oaid
                        LogUtils.d(LogUtils.OAID_TAG,"[umeng]get oaid success,OAID:$oaid,time:${System.currentTimeMillis() - time}")
                    }
                    it.resume(oaid)
                }
            })
        }else{
            LogUtils.d(LogUtils.OAID_TAG,"[cache]get oaid success,OAID:${AdLocalCache.oaid},time:${System.currentTimeMillis() - time}")
            it.resume(AdLocalCache.oaid)
        }

    }

    suspend fun getOaidFromSdk(context: Context,accessPem: String): String? = suspendCoroutine {
        LogUtils.d(LogUtils.OAID_TAG,"[SDK]get oaid... accessPem:$accessPem")
        val time = System.currentTimeMillis()

        // This shares its cache check with getOaidFromUM, so an OAID found by Umeng is returned
        // here without calling OaidHelper.
        if(AdLocalCache.oaid.isEmpty()){
            OaidHelper(object : OaidHelper.AppOaidCallBack{
                override fun getOaidCallBack(oaid: String?) {
                    if(!oaid.isNullOrEmpty()){
                        AdLocalCache.oaid = oaid
                        LogUtils.d(LogUtils.OAID_TAG,"[SDK]get oaid success,OAID:$oaid,time:${System.currentTimeMillis() - time}")
                    }
                    it.resume(oaid)
                }
            }).getDeviceIds(context,accessPem)
        }else{
            LogUtils.d(LogUtils.OAID_TAG,"[cache]get oaid success,OAID:${AdLocalCache.oaid},time:${System.currentTimeMillis() - time}")
            // The cached value is returned straight away, without starting the SDK lookup.
            it.resume(AdLocalCache.oaid)
        }
    }
}
