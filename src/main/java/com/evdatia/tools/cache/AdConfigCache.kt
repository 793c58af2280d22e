/*
 * Keeps each server ad setting in the AdConfigCache MMKV store, one entry per property name, and
 * reads it afresh on every access. save copies a whole AdConfigBean across field by field. An
 * entry never written reads as false or zero, the same values the bean defaults to, so an unsaved
 * store and a reply with missing keys behave alike.
 */
package com.evdatia.tools.cache

import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.cache.Cache
import com.evdatia.tools.utils.cache.getBoolCache
import com.evdatia.tools.utils.cache.getFloatCache
import com.evdatia.tools.utils.cache.getIntCache
import com.evdatia.tools.utils.cache.getLongCache

// The server's ad config, as last saved from adInfo or checkAdInfo.
object AdConfigCache {
    /**
     * Lazy, so the MMKV store opens on the first property access.
     */
    private val cache: Cache<String> by lazy { Cache<String>("AdConfigCache") }

    /**
     * AdUtils.canLoad refuses every ad while this is true.
     */
    var isClose by getBoolCache()({ cache })
    var isCompliant by getBoolCache()({ cache })
    var isBlack by getBoolCache()({ cache })
    var isAudit by getBoolCache()({ cache })
    var insertPopupRate by getFloatCache()({ cache })
    var insertLowPopupRate by getFloatCache()({ cache })
    var splashTimeLimit by getLongCache()({ cache })
    var delayCpm by getIntCache()({ cache })
    var delayMaxCount by getIntCache()({ cache })
    var delayReachCount by getIntCache()({ cache })
    var isDelayRegister by getBoolCache()({ cache })

    fun save(bean: AdConfigBean) {
        isClose = bean.isClose
        isCompliant = bean.isCompliant
        isBlack = bean.isBlack
        isAudit = bean.isAudit
        insertPopupRate = bean.insertPopupRate
        insertLowPopupRate = bean.insertLowPopupRate
        splashTimeLimit = bean.splashTimeLimit
        delayCpm = bean.delayCpm
        delayMaxCount = bean.delayMaxCount
        delayReachCount = bean.delayReachCount
        isDelayRegister = bean.isDelayRegister
        LogUtils.d(LogUtils.CACHE_TAG, "AdConfigCache.save: $bean")
    }
}
