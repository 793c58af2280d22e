/*
 * Gives the tests one PassportServer, started the first time TestHost is used; a start that resets
 * the library's process-wide state and then calls ToolInit.init as a host app would; and a loop
 * that idles the main looper until a condition holds. Tests set server.adConfig before calling
 * start().
 */
package com.evdatia.tools

import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.evdatia.tools.ad.GromoreSdk
import com.evdatia.tools.ad.splash.SplashAdView
import com.evdatia.tools.example.ExampleConfig
import com.evdatia.tools.stub.PassportServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import timber.log.Timber
import kotlinx.coroutines.cancelChildren

/** What the tests share: one stand-in server for the run, the host's start, and idling until a condition holds. */
object TestHost {
    val server = PassportServer().start()

    /** Starts the library as the app does. The objects outlive a test, so an earlier start's coroutines (its privacy-flow
     *  collector would act on this test's changes), its logger and the start's one-shot flag are cleared first. */
    fun start(config: ConfigInterface = ExampleConfig(server.url)) {
        // Frames then run only when the looper clock is advanced, as in ExampleRun.
        ShadowChoreographer.setPaused(true)
        ProcessLifecycleOwner.get().lifecycleScope.coroutineContext.cancelChildren()
        Timber.uprootAll()
        // isInitializing is a static field of the ToolInit object. It is reset by reflection so
        // that this init is not skipped.
        ToolInit::class.java.getDeclaredField("isInitializing").apply { isAccessible = true }.set(null, false)
        // Back to None, so a wait on a later state cannot be met by the previous test's state.
        GromoreSdk.setAdInitState(GromoreSdk.AdInitState.None)
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID, which UtilsTest expects back from CommonUtils.getAndroidId.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-android-id")
        ToolInit.init(app, config, android.R.mipmap.sym_def_app_icon, object : SplashAdView {})
    }

    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Fails with IllegalStateException after 10 s of wall-clock time. A condition that is
            // already true returns without idling.
            check(System.currentTimeMillis() < deadline) { "condition not met in 10 s" }
            // Advances Robolectric's clock 20 ms, running the main-thread tasks due by then. The 5
            // ms sleep gives real background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }
}
