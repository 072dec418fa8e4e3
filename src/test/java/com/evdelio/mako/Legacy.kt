package com.evdelio.mako

import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.api.ILoadingListener

/** The older screens over the content server (started once, in-process). */
object Legacy {
    /** What Splash does before it opens Main: App created, configuration loaded, start data loaded. */
    fun startApp(): App {
        Running.server
        App.initInstance(ApplicationProvider.getApplicationContext())
        var loaded = false
        App.getInstance().load(object : ILoadingListener {
            override fun OnLoadingDone() { loaded = true }
            override fun OnLoadingFailed() {}
        })
        Running.waitFor { loaded }
        App.getInstance().init()
        return App.getInstance()
    }
}
