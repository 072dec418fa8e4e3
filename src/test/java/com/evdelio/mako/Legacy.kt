package com.evdelio.mako

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.api.ILoadingListener
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.ContentServer
import java.time.Duration

/** The older screens over the content server (started once, in-process). */
object Legacy {
    val server: String by lazy { ContentServer.start(0).also { System.setProperty("mako.server", it) } }

    /** Runs the main looper (and its clock) until [done] holds; the app's loads run on their own threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** What Splash does before it opens Main: App created, configuration loaded, start data loaded. */
    fun startApp(): App {
        server
        App.initInstance(ApplicationProvider.getApplicationContext())
        var loaded = false
        App.getInstance().load(object : ILoadingListener {
            override fun OnLoadingDone() { loaded = true }
            override fun OnLoadingFailed() {}
        })
        waitFor { loaded }
        App.getInstance().init()
        return App.getInstance()
    }
}
