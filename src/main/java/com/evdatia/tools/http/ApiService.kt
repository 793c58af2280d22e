/*
 * Retrofit endpoints, all POST and relative to the base URL. A suspend call returns the parsed
 * body and throws on an HTTP failure.
 */
package com.evdatia.tools.http

import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.model.UserInfoBean
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("getAdInfo")
    suspend fun getAdInfo(@Body map: Map<String, String>): AdConfigBean

    @POST("touristLogin")
    suspend fun touristLogin(): UserInfoBean

    @POST("actionReport")
    suspend fun actionReport(@Body map: Map<String, String>): Any
}
