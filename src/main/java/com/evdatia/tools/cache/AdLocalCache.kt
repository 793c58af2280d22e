/*
 * Holds persistent device, install and ad-state values as properties delegated to one lazily built
 * Cache, so reads and writes go through that cache. preInit and init fill identity fields only
 * when they are empty or unset, so first-run values such as the random device number and the
 * registration time stay the same on later starts. Every write to the privacy flag is mirrored
 * into a StateFlow. The rate and splash helpers combine stored state with limits read from
 * AdConfigCache.
 */
package com.evdatia.tools.cache

import com.evdatia.tools.utils.CommonUtils
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.cache.Cache
import com.evdatia.tools.utils.cache.getBoolCache
import com.evdatia.tools.utils.cache.getBoolCacheWithDefault
import com.evdatia.tools.utils.cache.getIntCache
import com.evdatia.tools.utils.cache.getLongCache
import com.evdatia.tools.utils.cache.getObservableBoolCache
import com.evdatia.tools.utils.cache.getStringCache
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object AdLocalCache {
    private val cache: Cache<String> by lazy(cacheInit())

    var deviceNo by getStringCache()({ cache })
    var userAgent by getStringCache()({ cache })
    var androidId by getStringCache()({ cache })
    var appSign by getStringCache()({ cache })
    var registerTime by getLongCache()({ cache })
    var oaid by getStringCache()({ cache })
    var isQuality by getBoolCacheWithDefault()(true, { cache })
    var totalCpm by getIntCache()({ cache })
    var activeReported by getBoolCache()({ cache })
    var localActiveReported by getBoolCache()({ cache })
    var reActiveReportTime by getLongCache()({ cache })

    // Every change of the stored flag is pushed into the privacy flow
    var isPrivacyAgree by getObservableBoolCache()(false, { cache }, { updatePrivacyValue(it) })
    /**
     * Seeded from the stored flag when the object is set up, so collectors see the persisted
     * consent before any write.
     */
    private val _privacyAgreeFlow = MutableStateFlow(isPrivacyAgree)
    val privacyAgreeFlow: StateFlow<Boolean> = _privacyAgreeFlow.asStateFlow()
    internal fun updatePrivacyValue(newValue: Boolean) {
        _privacyAgreeFlow.value = newValue
    }

    var currentTotalAdCount by getIntCache()({ cache })
    var currentAdValueCount by getIntCache()({ cache })
    var splashAdShowTime by getLongCache()({ cache })
    var vipDialogShowed by getBoolCache()({ cache })
    var deviceStartTime by getLongCache()({ cache })

    fun insertPopupRate(): Float {
        // isQuality defaults to true, so an unset flag picks the normal rate.
        return if (isQuality) {
            AdConfigCache.insertPopupRate
        } else {
            AdConfigCache.insertLowPopupRate
        }
    }

    fun canShowSplashAd(): Boolean {
        // With splashTimeLimit 30000 and the last show at 100000, a call at 125000 gives 25000 and
        // returns false, while a call at 130000 returns true.
        return System.currentTimeMillis() - splashAdShowTime >= AdConfigCache.splashTimeLimit
    }

    fun preInit() {
        // init deviceNo
        if (deviceNo.isEmpty()) {
            // Generated only while empty, so the same id is reused on later calls.
            deviceNo = UUID.randomUUID().toString()
        }
        // init registerTime
        if (registerTime <= 0) {
            registerTime = System.currentTimeMillis()
        }
        // init deviceStartTime
        val startTime = CommonUtils.getStartTime()
        // Small differences are ignored: a stored 1000 against a computed 4000 differs by 3000, so
        // 1000 is kept.
        if (abs(startTime - deviceStartTime) > 5000) {
            deviceStartTime = startTime
        }
        // init appSign
        if (appSign.isEmpty()) {
            appSign = CommonUtils.getAppSignMD5()
        }
        LogUtils.d(
            LogUtils.INIT_TAG,
            "local cache init. deviceNo: $deviceNo, appSign: $appSign, registerTime: $registerTime, deviceStartTime: $deviceStartTime"
        )
    }

    fun init() {
        // init androidId
        if (androidId.isEmpty()) {
            // Looked up only while empty, so later calls reuse the stored value.
            androidId = CommonUtils.getAndroidId()
        }
        // init UserAgent
        if (userAgent.isEmpty()) {
            userAgent = CommonUtils.getUserAgent()
        }
        LogUtils.d(
            LogUtils.INIT_TAG,
            "local cache init device. androidId: $androidId, userAgent: $userAgent"
        )
    }
}
