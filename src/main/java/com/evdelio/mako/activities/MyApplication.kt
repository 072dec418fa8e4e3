package com.evdelio.mako.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.evdelio.mako.viewModels.MainConfig
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.helpers.OnAppBackgroundListener
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.logs.LogsRepository

class MyApplication : KsApplication(), OnAppBackgroundListener {
    private var backgroundTime = 0L
    val feedLocalRepo by lazy { FeedLocalRepository(this) }
    val logsRepo by lazy { LogsRepository(this) }

    override fun onCreate() {
        super.onCreate()
        KsApplication.addOnAppBackgroundListener(this)
    }

    /**
     * True once the app has come back after more than appLifeCycleInMillis in the background, until
     * the main screen is created again.
     */
    fun isTimeToInit(): Boolean {
        val lifeCycle = MainConfig.params.appLifeCycleInMillis
        return backgroundTime > 0 && lifeCycle > 0 && SystemClock.elapsedRealtime() - backgroundTime > lifeCycle
    }

    /**
     * Starts over from the launcher screen, without the system splash, in a new task.
     */
    fun restartApp() {
        startActivity(
            Intent(this, PreLaunchActivity::class.java)
                .putExtra("restart", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (activity is MainActivity) backgroundTime = 0
    }

    override fun onAppBackground() {
        backgroundTime = SystemClock.elapsedRealtime()
    }

    override fun onAppForeground() {
        if (!isTimeToInit()) backgroundTime = 0
    }
}
