// Stand-in for React Native's bridge (no registry here serves it; it runs only in an RN app).
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper

interface JavaScriptModule

open class ReactContext(base: Context) : ContextWrapper(base) {
    open var currentActivity: Activity? = null
    private val modules = HashMap<Class<*>, JavaScriptModule>()

    open fun <T : JavaScriptModule> getJSModule(cls: Class<T>): T =
        cls.cast(modules[cls] ?: throw IllegalStateException("no JS module ${cls.name}"))

    /**
     * RN's own ReactContext has no such method: its modules come from the running bridge, so here
     * they must be registered by hand.
     */
    open fun <T : JavaScriptModule> registerJSModule(cls: Class<T>, module: T) {
        modules[cls] = module
    }
}

class WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    fun putString(key: String, value: String?) { values[key] = value }
    fun putDouble(key: String, value: Double) { values[key] = value }
    fun getString(key: String): String? = values[key] as String?
    fun getDouble(key: String): Double = values[key] as Double
    override fun toString() = values.toString()
}

object Arguments {
    @JvmStatic fun createMap() = WritableMap()
}

object UiThreadUtil {
    // Always posted to the main looper, as RN does.
    @JvmStatic fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
