/*
 * Stores one CPM integer per ad type in a shared persistent cache and decides whether the "active"
 * report may be sent. Each CPM property delegates its reads and writes to intCache, backed by one
 * cache object. canReportActive checks its conditions in order, logs the first one that fails and
 * returns false there.
 */
package com.evdatia.tools.cache

import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.cache.Cache
import com.evdatia.tools.utils.cache.intCache

object ReportBehaviorCache {

    /**
     * Lazy, so the named cache is built only on the first CPM property access.
     */
    private val cache: Cache<String> by lazy { Cache<String>("ReportBehaviorCache") }

    /**
     * 开屏广告 cpm 值
     */
    var splashCpmValue: Int by intCache { cache }

    /**
     * 视频广告 cpm 值
     */
    var videoCpmValue: Int by intCache { cache }

    /**
     * 插屏广告 cpm 值
     */
    var insertCpmValue: Int by intCache { cache }

    /**
     * Feed广告 cpm 值
     */
    var feedCpmValue: Int by intCache { cache }

    /**
     * 是否可以上报active消息
     */
    fun canReportActive(): Boolean {
        // A report already made locally blocks any repeat, before any threshold is checked.
        if (AdLocalCache.localActiveReported) {
            LogUtils.d(LogUtils.REPORT_TAG, "ReportBehaviorCache.canReportActive reuse skip")
            return false
        }

        // Example: totalCpm 40 with delayCpm 50 returns false.
        if (AdLocalCache.totalCpm < AdConfigCache.delayCpm) {
            LogUtils.d(LogUtils.REPORT_TAG, "ReportBehaviorCache.canReportActive cpm:${AdLocalCache.totalCpm} < delayCpm:${AdConfigCache.delayCpm}")
            return false
        }
        // The check is strictly greater, so a count equal to delayMaxCount still passes.
        if (AdLocalCache.currentTotalAdCount > AdConfigCache.delayMaxCount) {
            LogUtils.d(LogUtils.REPORT_TAG, "ReportBehaviorCache.canReportActive adCount:${AdLocalCache.currentTotalAdCount} > delayMax:${AdConfigCache.delayMaxCount}")
            return false
        }
        if (AdLocalCache.currentAdValueCount < AdConfigCache.delayReachCount) {
            LogUtils.d(LogUtils.REPORT_TAG, "ReportBehaviorCache.canReportActive adGoodCount:${AdLocalCache.currentAdValueCount} < delayReach:${AdConfigCache.delayReachCount}")
            return false
        }

        // A loginType below 1 counts as unregistered, and this blocks only while isDelayRegister
        // is on.
        if (UserInfoCache.loginType < 1L && AdConfigCache.isDelayRegister) {
            LogUtils.d(LogUtils.REPORT_TAG, "ReportBehaviorCache.canReportActive no register: ${AdConfigCache.isDelayRegister}")
            return false
        }

        return true
    }

    /**
     * 导出
     */
    fun dump(): String {
        return "splashCpmValue:${splashCpmValue}" +
                ",videoCpmValue:${videoCpmValue}" +
                ",insertCpmValue:${insertCpmValue}" +
                ",feedCpmValue:${feedCpmValue}"
    }
}
