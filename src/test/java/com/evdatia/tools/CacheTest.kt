/*
 * Checks two report caches of the library under Robolectric: canReportActive is flipped one field
 * at a time away from a passing setup, and CPM values written through ReportBehaviorCache come
 * back both in its dump and through a new Cache with the same id.
 */
package com.evdatia.tools

import com.evdatia.tools.cache.*
import com.evdatia.tools.utils.cache.Cache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheTest {
    @Test
    fun canReportActive() {
        TestHost.start()
        fun can() = ReportBehaviorCache.canReportActive()
        AdLocalCache.apply { localActiveReported = false; totalCpm = 50; currentTotalAdCount = 5; currentAdValueCount = 3 }
        AdConfigCache.apply { delayCpm = 50; delayMaxCount = 5; delayReachCount = 3; isDelayRegister = false }
        UserInfoCache.loginType = 0
        // Baseline: totalCpm 50 with delayCpm 50, 5 ads with delayMaxCount 5, 3 valued ads with
        // delayReachCount 3, not yet reported, loginType 0.
        assertTrue(can())
        AdConfigCache.isDelayRegister = true
        // With isDelayRegister set, loginType 0 fails but loginType 1 passes.
        assertFalse(can())
        UserInfoCache.loginType = 1
        assertTrue(can())
        AdConfigCache.delayCpm = 51
        // A delayCpm of 51 over the 50 earned fails, as do delayMaxCount 4 under 5 ads and
        // delayReachCount 4 over 3 valued ads.
        assertFalse(can())
        AdConfigCache.apply { delayCpm = 50; delayMaxCount = 4 }
        assertFalse(can())
        AdConfigCache.apply { delayMaxCount = 5; delayReachCount = 4 }
        assertFalse(can())
        AdConfigCache.delayReachCount = 3
        AdLocalCache.localActiveReported = true
        assertFalse(can())
    }

    @Test
    fun cpmValues() {
        TestHost.start()
        ReportBehaviorCache.apply { splashCpmValue = 1; videoCpmValue = 2; insertCpmValue = 3; feedCpmValue = 4 }
        assertEquals("splashCpmValue:1,videoCpmValue:2,insertCpmValue:3,feedCpmValue:4", ReportBehaviorCache.dump())
        // Stored under the property's name: a new Cache with the same id reads it.
        assertEquals("4", Cache<String>("ReportBehaviorCache").get("feedCpmValue"))
    }
}
