/*
 * Checks ApiImpl against TestHost's server. It covers the path and body fields each call sends,
 * what the config and login calls write to the caches, and that a failing server yields
 * Result.Error.
 */
package com.evdatia.tools

import com.evdatia.tools.TestHost.server
import com.evdatia.tools.cache.*
import com.evdatia.tools.example.ExampleConfig
import com.evdatia.tools.http.ApiImpl
import com.evdatia.tools.http.ReportHelper.AdEventType
import com.evdatia.tools.http.ReportHelper.AdPositionType
import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.utils.network.Result
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val api = ApiImpl()

    // Runs a call that must succeed: the last request on path that it sent.
    private fun sent(path: String, call: suspend () -> Result<*>) = runBlocking {
        // Counting first limits the search to the requests this call sent.
        val n = server.requests.size
        assertTrue(call() is Result.Success)
        server.requests.drop(n).last { it.path == path }
    }

    @Test
    fun callsReachServer() {
        server.adConfig = AdConfigBean(delayCpm = 7)
        TestHost.start()
        val a = "/actionReport"
        // Each reportAdEvent argument maps to one field: requestId to adId, platformId to network,
        // errorCode to extra, and cpm as text.
        assertEquals(mapOf("cpm" to "35", "network" to "p", "adType" to "insert", "adSlotId" to "s", "action" to "AD_ERROR",
            "location" to "l", "adId" to "r", "extra" to "-6"),
            sent(a) { api.reportAdEvent("r", AdEventType.AdError, "p", AdPositionType.Insert, "s", "l", 35, "-6") }.fields)
        assertEquals(mapOf("action" to "APP_LAUNCH"), sent(a) { api.launchApp() }.fields)
        // reportActive sends the current totalCpm from AdLocalCache as cpm.
        AdLocalCache.totalCpm = 42
        assertEquals(mapOf("action" to "APP_ACTIVE", "cpm" to "42"), sent(a) { api.reportActive() }.fields)
        // Cleared first so the check below proves that touristLogin wrote a new token.
        UserInfoCache.token = ""
        sent("/touristLogin") { api.touristLogin() }
        assertTrue(UserInfoCache.token.isNotEmpty())
        // Reset to 0 so that reading 7 afterwards shows checkAdInfo saved the server's config.
        AdConfigCache.delayCpm = 0
        val check = sent("/getAdInfo") { api.checkAdInfo() }
        assertEquals(7, AdConfigCache.delayCpm)
        // The newly saved token goes out as the token header on the next request.
        assertEquals(UserInfoCache.token, check.headers["token"])
        AdConfigCache.delayCpm = 0
        val start = sent("/getAdInfo") { api.adInfo().first() }
        assertEquals(7, AdConfigCache.delayCpm)
        assertEquals(listOf("check", "start"), listOf(check, start).map { it.fields["type"] })
        // check and start send the same field names and differ only in the type value.
        assertEquals(check.fields.keys, start.fields.keys)
    }

    @Test
    fun serverErrorIsResultError() = runBlocking {
        TestHost.start()
        // A base URL under a path the server does not serve makes every call fail.
        ToolInit.config = ExampleConfig(server.url + "missing/")
        val api = ApiImpl()
        assertTrue(api.touristLogin() is Result.Error)
        assertTrue(api.adInfo().first() is Result.Error)
        // Restores the config that other tests expect.
        ToolInit.config = ExampleConfig(server.url)
    }
}
