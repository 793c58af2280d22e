/*
 * Builds Retrofit service proxies whose every request carries identity and app headers taken from
 * the caches and the host config. Each create call makes its own OkHttpClient and Retrofit, so a
 * service made earlier keeps the base URL that was current when it was made.
 */
package com.evdatia.tools.http

import com.evdatia.tools.ToolInit
import com.evdatia.tools.cache.AdLocalCache
import com.evdatia.tools.cache.UserInfoCache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // The headers are read per request, so a new token or OAID goes with the next call.
    fun <T> create(service: Class<T>): T {
        // header replaces any value the request already had under the same name.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val config = ToolInit.getConfig()
            chain.proceed(chain.request().newBuilder()
                .header("token", UserInfoCache.token)
                .header("deviceNo", AdLocalCache.deviceNo)
                .header("oaid", AdLocalCache.oaid)
                .header("androidId", AdLocalCache.androidId)
                .header("appSign", AdLocalCache.appSign)
                .header("projectCode", config.projectCode)
                .header("appClient", config.appClient)
                .header("version", config.version)
                .header("channel", ToolInit.getChannel())
                .build())
        }.build()
        // Retrofit rejects a base URL that does not end in a slash, which is why ApiTest appends
        // "missing/" rather than "missing".
        return Retrofit.Builder()
            .baseUrl(ToolInit.getConfig().passportUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
