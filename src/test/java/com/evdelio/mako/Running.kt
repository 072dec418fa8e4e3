package com.evdelio.mako

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.activities.MainActivity
import com.evdelio.mako.activities.PreLaunchActivity
import com.evdelio.mako.utils.Preload
import com.evdelio.mako.view.fragments.BaseFragment
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ContentServer
import java.io.File
import java.time.Duration

/** The app over the content server (started once, in-process), run as the phone runs it. */
object Running {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    val server: String by lazy { ContentServer.start(0).also { System.setProperty("mako.server", it) } }

    private val reportsFile get() = File(System.getProperty("mako.reports", "target/reports.jsonl"))

    /** How many reports the server has recorded so far. */
    fun reportCount() = if (reportsFile.exists()) reportsFile.readLines().size else 0

    /** The reports the server recorded from the [from]th on, as the JSON the app posted (other bodies left out). */
    fun reports(from: Int = 0): List<JSONObject> = if (!reportsFile.exists()) listOf() else
        reportsFile.readLines().drop(from).mapNotNull { runCatching { JSONObject(JSONObject(it).getString("body")) }.getOrNull() }

    /** Runs the main looper (and its clock) until [done] holds; the app's loads run on their own threads. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Waits until [page] knows whether its interstitial is preloaded and the one it then shows has come and gone
     * (its page view may come first): a page left before that hears of the dismissal once it is detached.
     */
    fun interstitialDone(page: BaseFragment) {
        waitFor(20) { page.makoCatDFP.preload != Preload.UNKNOWN }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets up [cls] with [intent]. The activities an earlier test started are closed first: their screens
     * would still follow the app's shared state (a deep link) in this one.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent): ActivityController<T> {
        server
        val app = ApplicationProvider.getApplicationContext<Application>()
        opened.removeAll { (it.get().application !== app).also { earlier -> if (earlier) runCatching { it.close() } } }
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().also { opened += it }
    }

    /** Launches PreLaunchActivity with [intent] and follows it to the activity it starts. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): Pair<ActivityController<PreLaunchActivity>, Intent> {
        val pre = open(PreLaunchActivity::class.java, intent)
        var next: Intent? = null
        waitFor { (next ?: shadowOf(pre.get()).nextStartedActivity.also { next = it }) != null }
        return pre to next!!
    }

    /** The app started from its launcher up to its main screen. */
    fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<MainActivity> =
        open(MainActivity::class.java, launch(intent).second)

    /** The texts shown in [view], trimmed, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    /** The first view in [view] whose text is [text], shown or not. */
    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
