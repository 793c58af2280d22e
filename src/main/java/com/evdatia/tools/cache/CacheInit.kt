package com.evdatia.tools.cache

import com.evdatia.tools.utils.cache.Cache

// AdLocalCache's lazy initializer: `by lazy(cacheInit())`.
fun cacheInit(): () -> Cache<String> = { Cache<String>("AdLocalCache") }
