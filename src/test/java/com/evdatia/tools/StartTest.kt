package com.evdatia.tools

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evdatia.tools.TestHost.idleUntil
import com.evdatia.tools.TestHost.server
import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.ad.GromoreSdk.AdInitState
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.cache.UserInfoCache
import com.evdatia.tools.model.AdConfigBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun agreedStartRunsInitExec() {
        server.adConfig = AdConfigBean()
        System.setProperty("stub.oaid", "oaid-1")
        TestHost.start()
        AdLocalCache.isPrivacyAgree = true
        UserInfoCache.token = ""
        idleUntil { GromoreSdk.adInitState.value == AdInitState.Success && UserInfoCache.token.isNotEmpty() }
        idleUntil { server.requests.any { it.fields["action"] == "APP_LAUNCH" } }
        assertTrue(TTAdSdk.started)
    }
}
