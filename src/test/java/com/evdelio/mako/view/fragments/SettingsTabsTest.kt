/*
 * Drives MainActivity under Robolectric to check the WhatsappFragment tab, the settings list with
 * its rows, logos and click reports, and the escape room reached by tapping the version line. Each
 * test starts the activity with Running.startMain and stores it in main, which every helper reads.
 * openTab selects a bottom-navigation item, then shown waits for a resumed fragment of the wanted
 * type. tap empties the queue of started activities before clicking, so the intent it returns
 * belongs to that click. Report checks take a count before an action and read only the reports
 * logged after it.
 */
package com.evdelio.mako.view.fragments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.activities.MainActivity
import com.evdelio.mako.activities.MyApplication
import com.evdelio.mako.activities.PreLaunchActivity
import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.viewHolder.BaseSettingsVH
import com.evdelio.mako.viewModels.MainConfig
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.logs.LogsRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class SettingsTabsTest {
    private lateinit var main: MainActivity

    /**
     * Polls until the current fragment is a resumed F and keeps it from the passing check. The
     * reified safe cast turns a fragment of another type into null, so the wait goes on while a
     * tab switch is still under way.
     */
    private inline fun <reified F : BaseFragment> shown(): F {
        var fragment: F? = null
        Running.waitFor { (main.getCurrentFragment() as? F)?.takeIf { it.isResumed }.also { fragment = it } != null }
        return fragment!!
    }

    /**
     * Setting selectedItemId makes the BottomNavigationView switch fragments as a user tap would.
     * F is inferred from the caller, so settingsList(openTab(...)) asks for a SettingsFragment.
     */
    private inline fun <reified F : BaseFragment> openTab(tab: Int): F {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab
        return shown()
    }

    private fun texts(view: View) = Running.texts(view)
    private fun withText(view: View, text: String) = Running.find(view, text)

    /** Taps [view] and answers the intent the app starts for it. */
    private fun tap(view: View): Intent {
        // nextStartedActivity removes each intent it returns, so this loop empties whatever
        // startup or earlier taps left. The wait below can then see only what this click starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        view.performClick()
        var next: Intent? = null
        Running.waitFor { shadowOf(main).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    private fun reportsFrom(line: Int): List<JSONObject> = Running.reports(line)

    /**
     * Waits until every adapter item has a child view, so text and id lookups see all rows. An
     * empty adapter never passes, because childCount must be above zero.
     */
    private fun settingsList(fragment: SettingsFragment): RecyclerView =
        fragment.requireView().findViewById<RecyclerView>(R.id.settingsRecyclerView)!!.also { list ->
            Running.waitFor { list.adapter?.itemCount == list.childCount && list.childCount > 0 }
        }

    @Test
    fun theWhatsappTabShowsTheConfigHeaderReportsItsPageAndItsButtonOpensTheWhatsappAddress() {
        main = Running.startMain().get()
        val from = Running.reportCount()
        val view = openTab<WhatsappFragment>(R.id.whatsappFragmentContainer).requireView()

        assertEquals(main.getString(R.string.tell_us), view.findViewById<TextView>(R.id.header_title).text)
        assertEquals(Color.parseColor(MainConfig.appHeader.mobileBackground), (view.findViewById<View>(R.id.app_bar).background as ColorDrawable).color)
        assertTrue(texts(view).contains(main.getString(R.string.whatsapp_button)))
        // The count was taken before the tab opened, so the contact page_view must come from
        // opening this tab.
        Running.waitFor { reportsFrom(from).any { it.getString("event_type") == "page_view" && it.getString("item_id") == "contact" } }

        val opened = tap(view.findViewById(R.id.btn)!!)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(main.getString(R.string.whatsapp_url), opened.dataString)
    }

    @Test
    fun theSettingsTabShowsItsRowsAndEachRowAndLogoStartsItsActionAndIsReported() {
        main = Running.startMain().get()
        val list = settingsList(openTab(R.id.settingsFragmentContainer))
        // texts returns every text in the list in order, so the notifications row gives three
        // entries: its title, its subtitle and its button text.
        assertEquals(
            listOf("גרסה 28.0", "התראות", "קבלו עדכונים חמים", "להגדרות", "דרגו אותנו", "שלחו לנו הודעה", "מדיניות פרטיות", "צרו קשר"),
            texts(list)
        )
        val from = Running.reportCount()
        // Maps a title to the row item view that holds it; an unknown title throws at one of the
        // double-bang calls.
        fun row(title: String) = list.findContainingItemView(withText(list, title)!!)!!

        tap(row("התראות")).let {
            assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", it.action)
            assertEquals("com.evdelio.mako", it.getStringExtra("android.provider.extra.APP_PACKAGE"))
        }
        // The rating row must also carry FLAG_ACTIVITY_NEW_DOCUMENT; the bitwise and tests that
        // flag alone, whatever other flags are set.
        tap(row("דרגו אותנו")).let {
            assertEquals("market://details?id=com.evdelio.mako", it.dataString)
            assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0)
        }
        assertEquals("${Running.server}/pages/about.html", tap(row("שלחו לנו הודעה")).dataString)
        assertEquals("${Running.server}/pages/privacy.html", tap(row("מדיניות פרטיות")).dataString)
        // The contact row wraps a SENDTO mailto intent in a chooser, with one address, a fixed
        // subject and a body that includes a DeviceId line.
        tap(row("צרו קשר")).let { chooser ->
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:", mail.dataString)
            assertEquals(listOf("app@news.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            assertEquals("פנייה מהאפליקציה", mail.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("DeviceId:"))
        }
        assertEquals(
            listOf("https://www.media-portal.example/collab/apps.html?app=news", "http://www.media-portal.example/collab/apps.html?app=vod", "https://www.partner-site.example"),
            listOf(R.id.newsLogo, R.id.twelvePlusLogo, R.id.vOneLogo).map { tap(list.findViewById(it)!!).dataString }
        )
        // Compared as sets, so order and repeats don't count, but any settings click report with
        // another clicked_item_id fails the wait.
        Running.waitFor {
            reportsFrom(from).filter { it.getString("event_type") == "click" && it.getString("item_id") == "settings" }
                .map { it.getString("clicked_item_id") }.toSet() == setOf("notifications", "rate", "whatsapp", "privacy", "contact")
        }

        // A row that showed a title alone, bound again as the notifications row, shows its subtitle and button too.
        val notifications = list.getChildAdapterPosition(row("התראות"))
        // Binds directly through SettingsAdapter.onBindViewHolder, which is the call RecyclerView
        // makes when it reuses a holder.
        val rate = list.findContainingViewHolder(row("דרגו אותנו")) as BaseSettingsVH
        (list.adapter as SettingsAdapter).onBindViewHolder(rate, notifications)
        // The reused itemView must now hold exactly the notifications title, subtitle and button
        // texts, in that order.
        assertEquals(listOf("התראות", "קבלו עדכונים חמים", "להגדרות"), texts(rate.itemView))

        // The logo goes back to the lobby: LobbyFragment must resume and the home item must be
        // selected in the navigation bar.
        list.findViewById<View>(R.id.makoLogo).performClick()
        shown<LobbyFragment>()
        assertEquals(R.id.homeFragmentContainer, main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    @Test
    fun sevenTapsOnTheVersionAndThePasswordOpenTheEscapeRoomWhoseToggleMakesTheNextStartUseDev() {
        main = Running.startMain().get()
        val version = settingsList(openTab(R.id.settingsFragmentContainer)).findViewById<View>(R.id.versionTitle)
        // Clicks run at once, then idling the main looper runs anything they posted, such as
        // showing a dialog.
        fun taps(count: Int) {
            repeat(count) { version.performClick() }
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The dialog's own view is taken as the password EditText. After the click, idling lets
        // the dialog close and any next dialog or screen appear.
        fun answer(dialog: AlertDialog, button: Int, password: String = "") {
            (shadowOf(dialog).view as EditText).setText(password)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Six taps show no dialog and the seventh shows one, so seven taps are needed.
        taps(6)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        taps(1)
        val first = ShadowAlertDialog.getLatestAlertDialog()
        answer(first, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(first.isShowing)
        // Seven more taps bring up a new dialog instance, not the closed one.
        taps(7)
        val second = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(second !== first && second.isShowing)
        // A wrong password closes this dialog and shows a new one to try again.
        answer(second, AlertDialog.BUTTON_POSITIVE, "wrong")
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(again !== second && again.isShowing && !second.isShowing)
        answer(again, AlertDialog.BUTTON_POSITIVE, "PASSWORD_PLACEHOLDER")

        val room = shown<EscapeRoomFragment>().requireView()
        assertTrue(texts(room).contains("Lottery number: ${MainConfig.lotteryNumber}") && MainConfig.lotteryNumber in 0..99)
        val toggle = room.findViewById<android.widget.CompoundButton>(R.id.developerModeToggle)
        assertFalse(toggle.isChecked)

        // Logs a player entry through the app's repository and blocks until the call returns, so
        // the shared log holds a known line.
        runBlocking { (main.application as MyApplication).logsRepo.log(LogsRepository.PLAYER, "play", "vod1 stalled") }
        // sendLog starts a chooser; the SEND intent inside it is read from EXTRA_INTENT.
        val shared = tap(room.findViewById(R.id.sendLog)!!).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play: vod1 stalled"))

        toggle.performClick()
        assertEquals(main.getString(R.string.dev_mode_on_message), ShadowToast.getTextOfLatestToast())
        // The app ends its process 1.5 s later; the next start runs as a new process would.
        shadowOf(Looper.getMainLooper().queue).reset()
        val restart = Robolectric.buildActivity(PreLaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var update: androidx.appcompat.app.AlertDialog? = null
        // Waits for a showing androidx.appcompat AlertDialog. ShadowDialog also sees dialogs of
        // other types, and the safe cast skips those.
        Running.waitFor { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }.also { update = it } != null }
        // Only the DEV config asks for an optional update.
        assertEquals("לא עכשיו", update!!.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        assertFalse(restart.isFinishing)
    }
}
