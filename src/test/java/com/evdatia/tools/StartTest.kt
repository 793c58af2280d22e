/*
 * Tests ToolInit's start against PassportServer. With privacy agreed, it ends in a successful ad
 * init, a login token and an APP_LAUNCH request. An audit config holds the ad init until privacy
 * is agreed, while a closed config reaches Success without starting the ad SDK. A channel that is
 * read falls back to the config's channel when unusable.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun agreedStartRunsInitExec() {
        server.adConfig = AdConfigBean()
        // Set before the start so an OAID is available. The property stays set for the rest of the
        // JVM.
        System.setProperty("stub.oaid", "oaid-1")
        TestHost.start()
        AdLocalCache.isPrivacyAgree = true
        // Cleared so the wait below needs a token obtained by this start.
        UserInfoCache.token = ""
        idleUntil { GromoreSdk.adInitState.value == AdInitState.Success && UserInfoCache.token.isNotEmpty() }
        idleUntil { server.requests.any { it.fields["action"] == "APP_LAUNCH" } }
        assertTrue(TTAdSdk.started)
    }

    @Test
    fun auditWaitsForPrivacyAndClosedAdsSkipTheSdk() {
        server.adConfig = AdConfigBean(isAudit = true)
        TestHost.start()
        AdLocalCache.isPrivacyAgree = false
        idleUntil { GromoreSdk.adInitState.value == AdInitState.BlockedByPrivacyDialog }
        // Not agreed and no flag set: the start goes on.
        server.adConfig = AdConfigBean(isClose = true)
        TTAdSdk.started = false
        TestHost.start()
        idleUntil { GromoreSdk.adInitState.value == AdInitState.Success }
        // Success while started stays false shows the closed config skipped the SDK start.
        assertFalse(TTAdSdk.started)
    }

    @Test
    fun channelFallsBackToTheConfigs() {
        TestHost.start()
        // Each pair is a channel read and the expected result: empty and bytedance_hume fall back
        // to the config's example, huawei is kept, and an unset property also falls back.
        for ((read, channel) in listOf("" to "example", "bytedance_hume" to "example", "huawei" to "huawei", null to "example")) {
            if (read == null) System.clearProperty("stub.channel") else System.setProperty("stub.channel", read)
            assertEquals(channel, ToolInit.getChannel())
        }
    }
}
