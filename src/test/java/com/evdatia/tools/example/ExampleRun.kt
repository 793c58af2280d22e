/*
 * Runs ExampleApp and ExampleActivity end to end under Robolectric. It advances the looper until
 * the feed views have sent two JS events or 30 s of real time pass. It then prints the library's
 * logs, the ad init state, the JS events and every request the server received. Only flowComplete
 * is asserted, so a run that ends with fewer events still passes.
 */
package com.evdatia.tools.example

import android.os.Looper
import com.evdatia.tools.ad.GromoreSdk
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Runs the example start under Robolectric and prints what the library did: `mvn -B test -Dtest=ExampleRun`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {
    @Test
    fun run() {
        // Frames only with the clock: the feed view lays out its ad every frame.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        // Each round moves Robolectric's clock 50 ms and sleeps 20 ms so that network threads can
        // answer.
        while (System.currentTimeMillis() < deadline && activity.jsEvents.size < 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        ShadowLog.getLogs().filter { it.tag.startsWith("EvdaTia") }.forEach { println("[log] ${it.tag}: ${it.msg}") }
        val app = RuntimeEnvironment.getApplication() as ExampleApp
        println("[run] ad state: ${GromoreSdk.adInitState.value}")
        println("[run] JS events: ${activity.jsEvents}")
        app.server.requests.forEach { println("[server] ${it.path} ${it.fields} token=${it.headers["token"]}") }
        // The server belongs to ExampleApp and is stopped before the assertion, so a failing run
        // does not leave it open.
        app.server.stop()
        assertTrue("the launch flow did not complete", activity.flowComplete)
    }
}
