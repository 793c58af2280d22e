// Stand-in for React Native's uimanager (no registry here serves it; it runs only in an RN app).
package com.facebook.react.uimanager

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactContext

// Modules and the current activity come from the app's context; base is e.g. the activity.
class ThemedReactContext(val reactApplicationContext: ReactContext, base: Context) : ReactContext(base) {
    override var currentActivity: Activity?
        get() = reactApplicationContext.currentActivity
        set(value) { reactApplicationContext.currentActivity = value }

    override fun <T : JavaScriptModule> getJSModule(cls: Class<T>): T = reactApplicationContext.getJSModule(cls)

    override fun <T : JavaScriptModule> registerJSModule(cls: Class<T>, module: T) =
        reactApplicationContext.registerJSModule(cls, module)
}

object PixelUtil {
    @JvmStatic fun toDIPFromPixel(value: Float): Float = value / Resources.getSystem().displayMetrics.density
}
