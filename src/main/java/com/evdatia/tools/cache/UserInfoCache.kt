/*
 * Stores the login token and type in the UserInfoCache store. RetrofitClient reads token for every
 * request's token header, and it reads as empty when unset.
 */
package com.evdatia.tools.cache

import com.evdatia.tools.model.UserInfoBean
import com.evdatia.tools.utils.cache.Cache
import com.evdatia.tools.utils.cache.getLongCache
import com.evdatia.tools.utils.cache.getStringCache

object UserInfoCache {
    private val cache: Cache<String> by lazy { Cache<String>("UserInfoCache") }

    var token by getStringCache()({ cache })
    var loginType by getLongCache()({ cache })

    /**
     * Overwrites both values from a login reply.
     */
    fun save(bean: UserInfoBean) {
        token = bean.token
        loginType = bean.loginType
    }
}
