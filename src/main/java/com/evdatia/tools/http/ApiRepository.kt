/*
 * The server calls the library makes, each wrapped in Result so that failures come back as values.
 * ApiTest shows checkAdInfo and adInfo both posting to getAdInfo and saving the answer to
 * AdConfigCache, differing only in their type field.
 */
package com.evdatia.tools.http

import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.model.UserInfoBean
import com.evdatia.tools.utils.network.Result
import kotlinx.coroutines.flow.Flow

interface ApiRepository {
    suspend fun checkAdInfo(): Result<AdConfigBean>
    fun adInfo(): Flow<Result<AdConfigBean>>
    suspend fun touristLogin(): Result<UserInfoBean>
    suspend fun launchApp(): Result<Any>
    suspend fun reportActive(): Result<Any>
    suspend fun reportAdEvent(
        requestId: String,
        eventType: ReportHelper.AdEventType,
        platformId: String,
        adType: ReportHelper.AdPositionType,
        adSlotId: String,
        location: String,
        cpm: Int,
        errorCode: String,
    ): Result<Any>
}
