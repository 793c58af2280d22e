/*
 * Implements ApiRepository by building request maps, sending them through one ApiService and
 * wrapping each call in ResultTransformer. The two ad-config requests read device and battery
 * state from the sysinfo providers. They differ only in the "type" value and in returning a single
 * Result versus a Flow, and both pass AdConfigCache.save as handler. Login passes
 * UserInfoCache.save instead. The three report methods all use actionReport and differ only in the
 * keys of the map they send.
 */
package com.evdatia.tools.http

import com.hncj.android.sysinfo.BatteryStatusProvider
import com.hncj.android.sysinfo.CpuDataNativeProvider
import com.hncj.android.sysinfo.OsDataProvider
import com.evdatia.tools.ToolInit
import com.evdatia.tools.cache.AdConfigCache
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.cache.UserInfoCache
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.network.Result
import com.evdatia.tools.utils.network.ResultTransformer
import com.evdatia.tools.utils.toNumberString
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.model.UserInfoBean
import kotlinx.coroutines.flow.Flow

class ApiImpl : ApiRepository {
    /**
     * Because of lazy, RetrofitClient.create runs on the first request rather than at
     * construction, and every method shares this one instance.
     */
    private val adService: ApiService by lazy { RetrofitClient.create(ApiService::class.java) }

    /**
     * Sends "type" = "check". The device fields are read inside the execute lambda, so each call
     * captures the charging, VPN, proxy and clock state at that moment. The apply block logs the
     * exact map before it is passed to getAdInfo.
     */
    override suspend fun checkAdInfo(): Result<AdConfigBean> {
        return ResultTransformer.asResult(
            handler = { AdConfigCache.save(it) },
            execute = {
            val batteryStatus = BatteryStatusProvider.getBatteryStatus(ToolInit.appContext)
            adService.getAdInfo(mapOf(
                "cpuName" to CpuDataNativeProvider.getCpuName(),
                "isRoot" to OsDataProvider.isDeviceRooted().toNumberString(),
                "isCharging" to batteryStatus.isCharging.toNumberString(),
                "chargingType" to batteryStatus.chargingType.toString(),
                "isAdb" to OsDataProvider.isAdbEnabled(ToolInit.appContext).toNumberString(),
                "isSim" to OsDataProvider.hasSimCard(ToolInit.appContext).toNumberString(),
                "isVpn" to OsDataProvider.hasVpn(ToolInit.appContext).toNumberString(),
                "isProxy" to OsDataProvider.hasProxy(ToolInit.appContext).toNumberString(),
                "deviceTime" to System.currentTimeMillis().toString(),
                "isSimulator" to "",
                "type" to "check"
            ).apply { LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.checkAdInfo: $this") })
        })
    }

    /**
     * Builds the same payload as checkAdInfo except "type" = "start". All reads sit inside the
     * lambda given to asResultFlow, so they happen when that lambda runs, not when adInfo()
     * returns the Flow.
     */
    override fun adInfo(): Flow<Result<AdConfigBean>> {
        return ResultTransformer.asResultFlow(
            handler = { AdConfigCache.save(it) },
            execute = {
                val batteryStatus = BatteryStatusProvider.getBatteryStatus(ToolInit.appContext)
                adService.getAdInfo(mapOf(
                    "cpuName" to CpuDataNativeProvider.getCpuName(),
                    "isRoot" to OsDataProvider.isDeviceRooted().toNumberString(),
                    "isCharging" to batteryStatus.isCharging.toNumberString(),
                    "chargingType" to batteryStatus.chargingType.toString(),
                    "isAdb" to OsDataProvider.isAdbEnabled(ToolInit.appContext).toNumberString(),
                    "isSim" to OsDataProvider.hasSimCard(ToolInit.appContext).toNumberString(),
                    "isVpn" to OsDataProvider.hasVpn(ToolInit.appContext).toNumberString(),
                    "isProxy" to OsDataProvider.hasProxy(ToolInit.appContext).toNumberString(),
                    "deviceTime" to System.currentTimeMillis().toString(),
                    "isSimulator" to "",
                    "type" to "start"
                ).apply { LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.adInfo: $this") })
            }
        )
    }

    /**
     * Sends no parameters; the UserInfoCache.save handler is what ties this call to the
     * UserInfoBean result.
     */
    override suspend fun touristLogin(): Result<UserInfoBean> {
        LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.touristLogin play")
        return ResultTransformer.asResult(
            handler = { UserInfoCache.save(it) },
            execute = {
                adService.touristLogin()
            }
        )
    }

    /**
     * The handler is an empty lambda, so nothing is cached and the caller only receives the
     * Result.
     */
    override suspend fun launchApp(): Result<Any> {
        LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.launchApp play")
        return ResultTransformer.asResult(
            handler = { },
            execute = {
                adService.actionReport(hashMapOf(
                    "action" to "APP_LAUNCH"
                ))
            }
        )
    }

    /**
     * Reads AdLocalCache.totalCpm at call time and sends it as a string alongside the action.
     */
    override suspend fun reportActive(): Result<Any> {
        LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.reportActive play")
        return ResultTransformer.asResult(
            handler = { },
            execute = {
                adService.actionReport(hashMapOf(
                    "action" to "APP_ACTIVE",
                    "cpm" to AdLocalCache.totalCpm.toString(),
                ))
            }
        )
    }

    override suspend fun reportAdEvent(
        requestId: String,
        eventType: ReportHelper.AdEventType,
        platformId: String,
        adType: ReportHelper.AdPositionType,
        adSlotId: String,
        location: String,
        cpm: Int,
        errorCode: String,
    ): Result<Any> {
        LogUtils.d(LogUtils.HTTP_TAG, "ApiImpl.reportAdEvent play adType:$adType location:$location cpm:$cpm")
        // Unlike the other methods, this call passes no handler. Every value goes out as a string:
        // cpm is converted with toString, the two type arguments contribute their posId and
        // eventType fields, requestId is sent under "adId" and errorCode under "extra".
        return ResultTransformer.asResult(
            execute = {
                adService.actionReport(hashMapOf(
                    "cpm" to cpm.toString(),
                    "network" to platformId, // 广告平台编号
                    "adType" to adType.posId, // 广告位类型
                    "adSlotId" to adSlotId, // 客户端广告位id
                    "action" to eventType.eventType,
                    "location" to location,
                    "adId" to requestId,    // 广告ID
                    "extra" to errorCode,   // 请求异常码
                ))
            }
        )
    }
}
