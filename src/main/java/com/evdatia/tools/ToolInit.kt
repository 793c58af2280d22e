/*
 * Sets up app-wide tool state once from the Application: it stores the app, config, icon and
 * splash view, loads two native libraries, starts logging, MMKV storage, the local ad cache and
 * networking, then returns while a coroutine waits for the ad setup. That coroutine pairs the
 * privacy-agreement flow with the ad config request and hands each pair to
 * toolInitAwaitForInitPrivacy, which may call initExec. getChannel picks the channel, and the
 * "huawei" channel changes the order of launch reporting and ad config requests. initExec is the
 * heavy one-time setup, guarded by isInitializing.
 */
package com.evdatia.tools

import android.app.Application
import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.bytedance.hume.readapk.HumeSDK
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.ad.VideoCustomView
import com.evdatia.tools.ad.splash.SplashAdManager
import com.evdatia.tools.ad.splash.SplashAdView
import com.evdatia.tools.cache.AdConfigCache
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.cache.UserInfoCache
import com.evdatia.tools.http.ReportHelper
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.utils.LogUtils
import com.evdatia.tools.utils.NetworkUtils
import com.evdatia.tools.utils.OaidUtils
import com.evdatia.tools.utils.helper.BDHelper
import com.evdatia.tools.utils.helper.UmengHelper
import com.evdatia.tools.utils.network.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

object ToolInit {
    lateinit var app: Application

    /**
     * Throws IllegalAccessException with a readable message instead of Kotlin's
     * uninitialized-lateinit error when called before init.
     */
    fun getConfig(): ConfigInterface {
        if (!::config.isInitialized) {
            throw IllegalAccessException("you can not access config before init")
        }
        return config
    }

    /**
     * Delegates to splashAdManager, which can only track activities after init registers its
     * lifecycle callbacks.
     */
    val topActivity get() = splashAdManager.topActivity

    val splashAdManager: SplashAdManager by lazy { SplashAdManager() }
    /**
     * Process-wide lifecycle scope, so launched work is not tied to any single Activity.
     */
    private val appScope: LifecycleCoroutineScope by lazy { ProcessLifecycleOwner.get().lifecycleScope }

    lateinit var appContext: Context
    var debug: Boolean = true
    internal lateinit var config: ConfigInterface

    var markIcon = 0

    lateinit var splashAdView : SplashAdView
    var videoCustomView : VideoCustomView? = null

    /**
     * Must run before any getter here; run returns ToolInit itself so calls can chain.
     */
    fun init(
        app: Application,
        adConfig: ConfigInterface,
        appIconId: Int,
        splashAdView : SplashAdView,
        videoCustomView: VideoCustomView? = null
    ) = this.run {
        this.app = app
        this.appContext = app.applicationContext
        this.config = adConfig
        this.markIcon = appIconId
        this.splashAdView = splashAdView
        this.videoCustomView = videoCustomView
        System.loadLibrary("msaoaidsec")
        System.loadLibrary("cpuinfo-libs")
        LogUtils.init()
        MMKV.initialize(app, MMKVLogLevel.LevelError)
        AdLocalCache.preInit()
        NetworkUtils.init()
        // Only launches a coroutine, so init returns before privacy or ad config results exist.
        awaitForInit()
        splashAdManager.registerActivityCallbacks(app)
        UmengHelper.preInit(appContext)
        LogUtils.d(TAG, "Tool init")
        appScope.launch {
            LogUtils.d(TAG, "channel: ${getChannel()}")
        }

        this
    }

    fun getChannel(): String {
        val channel = HumeSDK.getChannel(this.appContext)
        LogUtils.d(TAG, "HumeChannel:$channel, configChannel: ${config.channel}")
        // Hume's "", null and "bytedance_hume" all fall back to config.channel; e.g. Hume "huawei"
        // returns "huawei".
        if (channel == "") {
            return config.channel
        }

        if (channel == null) {
            return config.channel
        }

        if (channel == "bytedance_hume") {
            return config.channel
        }

        return channel
    }

    /**
     * Only the exact strings "true" or "1" count; "TRUE" or "yes" give false.
     */
    fun getShowVipDialog(): Boolean =
        config.showVipDialog() == "true" || config.showVipDialog() == "1"

    /**
     * Set before any suspending call in initExec, so repeat calls from later flow emissions return
     * early.
     */
    private var isInitializing = false

    private fun awaitForInit() {
        appScope.launch {
            // combine emits only after both flows have emitted once, then again whenever either
            // emits a new value.
            combine(AdLocalCache.privacyAgreeFlow, awaitAdInfo()) { agree, result -> agree to result }
                .collect { toolInitAwaitForInitPrivacy(it) }
        }
    }

    /**
     * On huawei, launch reporting and tourist login (only without a token) run before the ad info
     * request, and only when UM yields a non-empty OAID.
     */
    suspend fun awaitAdInfo() : Flow<Result<AdConfigBean>> {
        return if (getChannel() != "huawei") {
            ReportHelper.apiRepository.adInfo()
        }else{
            LogUtils.d(TAG, "HUAWEI channel")
            val oaid = OaidUtils.getOaidFromUM(appContext) ?: ""
            if (oaid.isNotEmpty()) {
                ReportHelper.reportAppLaunch()
                if (UserInfoCache.token.isEmpty()) {
                    ReportHelper.apiRepository.touristLogin()
                }
            }
            ReportHelper.apiRepository.adInfo()
        }

    }

    suspend fun initExec() {
        if (isInitializing) {
            return
        }
        isInitializing = true
        LogUtils.d(TAG, "initExec... isClose: ${AdConfigCache.isClose}, isCompliant: ${AdConfigCache.isCompliant}, isBlack: ${AdConfigCache.isBlack}, isAudit: ${AdConfigCache.isAudit}")
        GromoreSdk.preInit()
        AdLocalCache.init()
        UmengHelper.init()
        BDHelper.init()

        // Off huawei, OAID lookup, launch reporting and checkAdInfo run on IO in the background
        // while initExec continues; on huawei checkAdInfo is awaited inline.
        if (getChannel() != "huawei") {
            appScope.launch(Dispatchers.IO){
                // 先触发一次 SDK 获取，结果不使用
                OaidUtils.getOaidFromSdk(appContext, config.accessPem)
                // Uses the UM OAID first and falls back to the SDK when it is null or empty.
                val oaid = OaidUtils.getOaidFromUM(appContext)
                        .takeUnless { it.isNullOrEmpty() }
                        ?: OaidUtils.getOaidFromSdk(appContext, config.accessPem)
                if (!oaid.isNullOrEmpty()){
                    LogUtils.d(TAG, "play launch")
                    ReportHelper.reportAppLaunch()
                    if (UserInfoCache.token.isEmpty()) {
                        ReportHelper.apiRepository.touristLogin()
                    }
                }
                ReportHelper.apiRepository.checkAdInfo()
            }
        }else{
            ReportHelper.apiRepository.checkAdInfo()
        }

        // With ads closed, Gromore is never initialized but the state is still set to Success so
        // waiters proceed.
        if (AdConfigCache.isClose) {
            GromoreSdk.setAdInitState(GromoreSdk.AdInitState.Success)
            return
        }
        // The callback's boolean is written back into isInitializing.
        GromoreSdk.init { isInitializing = it }
    }

    internal const val TAG = "EvdaTia.Tools.Init"
}
