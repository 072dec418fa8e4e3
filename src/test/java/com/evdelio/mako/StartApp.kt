/*
 * Drives the app headlessly under Robolectric. A start intent is built from system properties,
 * then a loop advances the main looper. On each pass it pushes newly started activities onto a
 * stack, pops finished ones, and compares the visible text of the top activity and its latest
 * dialog with the previous pass. Once that text has stayed unchanged for over three seconds, the
 * next queued button is tapped. When the queue is empty, the button is not on screen, or time runs
 * out, the last screen is printed and rendered to a PNG.
 */
package com.evdelio.mako

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The README's start, not a test: launches the app in Robolectric the way the phone does (the launcher
 * intent, or `-Dstart.activity` with `-Dstart.data`), follows the activities it starts until the screen
 * settles, taps the buttons named in `-Dstart.click` (comma-separated texts) one by one as they show, then
 * prints the visible text (and any dialog) and writes target/start.png. Run by tools/start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val name = System.getProperty("start.activity").orEmpty()
        val data = System.getProperty("start.data").orEmpty()
        val intent = if (name.isBlank()) {
            // Without start.activity, the app's own launcher intent is used; the !! requires the
            // manifest to declare a launcher entry.
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        } else {
            // A start.data URI turns the start into ACTION_VIEW, the way a link opening the app
            // arrives.
            Intent(if (data.isBlank()) Intent.ACTION_MAIN else Intent.ACTION_VIEW).setClassName(context, name)
        }
        if (data.isNotBlank()) intent.data = Uri.parse(data)

        // For example, "News,,Settings" queues News then Settings. Empty entries are dropped, but
        // spaces around a name are kept, and the name must equal the trimmed text on screen
        // exactly.
        val clicks = ArrayDeque(System.getProperty("start.click").orEmpty().split(',').filter { it.isNotBlank() })
        val stack = ArrayDeque<ActivityController<out Activity>>()
        stack.addLast(launch(intent))
        var last = ""
        var stableSince = System.currentTimeMillis()
        // start.seconds, 60 by default, bounds the whole run, including waiting and tapping.
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "60").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            // Advancing the looper clock runs posted and delayed main-thread work; the real sleep
            // gives the app's background loads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val top = stack.last().get()
            val next = shadowOf(top).nextStartedActivity
            // Only intents that name a component are followed. The covered activity is paused and
            // stopped, as the system does when another activity comes on top.
            if (next != null && next.component != null) {
                stack.last().pause().stop()
                stack.addLast(launch(next))
            } else if (top.isFinishing && stack.size > 1) {
                // A finishing top activity is destroyed and the one below is restarted and
                // resumed. The root activity is never popped, so its finishing shows up in
                // describe's text instead.
                stack.removeLast().pause().stop().destroy()
                stack.last().restart().resume()
            }
            val screen = describe(stack.last().get())
            if (screen != last) {
                last = screen
                stableSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - stableSince > 3000) {
                // When nothing is queued, or the queued text is not on screen, the loop ends
                // early. The name is removed from the queue only once its tap happens.
                val button = clicks.firstOrNull()?.let { find(stack.last().get(), it) } ?: break
                println("-- tap: ${clicks.removeFirst()}")
                button.performClick()
                // Clearing last makes the next pass count as a change, which restarts the
                // three-second wait after every tap.
                last = ""
            }
        }
        println("== ${stack.last().get().javaClass.name}")
        println(last)
        screenshot(stack.last().get())
    }

    private fun launch(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    private fun describe(activity: Activity): String {
        val lines = mutableListOf<String>()
        texts(activity.window.decorView, lines)
        // Robolectric's latest dialog is listed only while it is showing, after the activity's own
        // texts.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            lines += "-- dialog:"
            dialog.window?.decorView?.let { texts(it, lines) }
        }
        // This marker changes the text when the root activity finishes, which restarts the
        // stability wait.
        if (activity.isFinishing) lines += "-- (the activity has finished)"
        return lines.joinToString("\n")
    }

    private fun find(activity: Activity, text: String): View? {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // The showing dialog is searched before the activity, so a text present in both resolves
        // to the dialog's view.
        val roots = listOfNotNull(dialog?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
        return roots.firstNotNullOfOrNull { find(it, text) }
    }

    /**
     * Hidden views and their whole subtrees are skipped. Matching compares trimmed text with the
     * queued name, and the first match in layout order wins.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        // A tap on a text that takes no clicks lands on the nearest view around it that does (a tab, a row).
        view is TextView && view.text.toString().trim() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable } ?: view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun screenshot(activity: Activity) {
        val root = activity.window.decorView
        // A decor view that was never laid out has zero size, and no image is written.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            // The dialog is drawn centred over the activity. At w360dp-h760dp xhdpi the root is
            // 720x1520 px, so a 600x400 dialog is offset by (60, 560).
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File("target/start.png")
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
