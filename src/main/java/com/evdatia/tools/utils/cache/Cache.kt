/*
 * Backs the cache objects: Cache stores text under string keys in a named MMKV instance, and the
 * cached delegate maps a Kotlin property onto one key. Each get*Cache factory returns a function
 * that takes a store provider and gives back the delegate. For example, var x by getIntCache()({
 * cache }) reads and writes the key "x", calling the provider on every access.
 */
package com.evdatia.tools.utils.cache

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// A named key-value store over MMKV; values are kept as their text.
class Cache<K>(id: String) {
    /**
     * MMKV must be initialized before the first Cache is built; the lazy holders put this off
     * until first use.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID(id)

    fun get(key: K): String? = mmkv.decodeString(key.toString(), null)

    fun put(key: K, value: Any) = mmkv.encode(key.toString(), value.toString())
}

// The property's name is the key; an unset value reads as the default.
private fun <T : Any> cached(default: T, cache: () -> Cache<String>, parse: (String) -> T, onChange: (T) -> Unit = {}) =
    object : ReadWriteProperty<Any?, T> {
        // Stored text that parse rejects throws; for example, "abc" under an Int property raises
        // NumberFormatException.
        override fun getValue(thisRef: Any?, property: KProperty<*>) = cache().get(property.name)?.let(parse) ?: default

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            cache().put(property.name, value)
            onChange(value)
        }
    }

fun getStringCache() = { cache: () -> Cache<String> -> cached("", cache, { it }) }
fun getLongCache() = { cache: () -> Cache<String> -> cached(0L, cache, String::toLong) }
fun getIntCache() = { cache: () -> Cache<String> -> cached(0, cache, String::toInt) }
fun getFloatCache() = { cache: () -> Cache<String> -> cached(0f, cache, String::toFloat) }
fun getBoolCache() = { cache: () -> Cache<String> -> cached(false, cache, String::toBoolean) }
fun getBoolCacheWithDefault() = { default: Boolean, cache: () -> Cache<String> -> cached(default, cache, String::toBoolean) }

// onChange gets each value written.
fun getObservableBoolCache() = { default: Boolean, cache: () -> Cache<String>, onChange: (Boolean) -> Unit ->
    cached(default, cache, String::toBoolean, onChange)
}

fun intCache(cache: () -> Cache<String>) = getIntCache()(cache)
