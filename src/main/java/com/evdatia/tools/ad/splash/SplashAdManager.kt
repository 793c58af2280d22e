/*
 * Tracks live activities through application lifecycle callbacks. topActivity is then the most
 * recently created or resumed activity that has not yet been destroyed.
 */
package com.evdatia.tools.ad.splash

import android.app.Activity
import android.app.Application
import android.os.Bundle

class SplashAdManager {
    // Oldest first; the last one is in front.
    private val activities = mutableListOf<Activity>()

    val topActivity: Activity? get() = activities.lastOrNull()

    /**
     * Call this before activities are created; an activity created earlier joins the list only at
     * its next resume.
     */
    fun registerActivityCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                // Removing and then adding moves a returning activity to the end. For example, A
                // created, B created, then A resumed gives [B, A], so A is on top.
                activities.remove(activity)
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
