/*
 * Robolectric tests of the sections tab, plus two tests of SectionFragmentVM's parser.
 * openSections launches the app, selects the tab and waits for the tab's last entry to show.
 * screen, sections and view look up the current fragment on every call. shown and the private find
 * read only views that are shown, so text in hidden or collapsed parts is ignored, and tap clicks
 * the nearest clickable ancestor of the last match. The parser tests call modelSections on
 * hand-built JSON without starting the app.
 */
package com.evdelio.mako.view.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.Running.waitFor
import com.evdelio.mako.activities.MainActivity
import com.evdelio.mako.viewModels.SectionFragmentVM
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnovan.kscore.helpers.NetworkResponse
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class SectionsTest {
    private lateinit var main: MainActivity

    private val tabs get() = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
    private val screen get() = main.getCurrentFragment()
    private val sections get() = screen as SectionFragment
    /**
     * Fails with !! when the current section screen has no view with that id.
     */
    private fun view(id: Int): View = sections.requireView().findViewById<View>(id)!!

    /** The texts shown on the current screen of the current tab, in layout order. */
    private fun shown() = Running.texts(screen!!.requireView())

    /** Taps the last view showing [text] (a category after its section's title of the same name), or the row holding it. */
    private fun tap(text: String) =
        generateSequence(find(screen!!.requireView(), text).last()) { it.parent as? View }.first { it.isClickable }.performClick()
    /**
     * Matches only the whole text. A hidden view cuts off its whole subtree.
     */
    private fun find(view: View, text: String): List<View> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view).filter { it.text.toString() == text }
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /**
     * Returns the controller, so a test can pause and resume the activity.
     */
    private fun openSections() = Running.startMain().also {
        main = it.get()
        tabs.selectedItemId = R.id.sectionFragmentContainer
        waitFor { screen is SectionFragment && "עוד" in shown() }
    }

    /**
     * Focuses the search line, then replaces its whole text, so successive calls do not append.
     */
    private fun type(text: String) = (view(R.id.searchLine) as TextView).run {
        requestFocus()
        setText(text)
    }

    /** The reports the server recorded, as the JSON the app posted. */
    private fun reports(): List<JSONObject> = Running.reports()

    @Test
    fun theSectionsTabShowsTheStandInsSectionsFirstOpenAndTheRestCollapsed() {
        // Taken before startup, so reports sent while the tab loads are counted.
        val since = reports().size
        openSections()
        assertEquals(
            listOf("מדורים", "חדשות", "חדשות", "כלכלה", "פוליטיקה", "מזג אוויר", "ספורט", "וידאו", "עוד"),
            shown().filter { it != "חיפוש" && it != "ביטול" },
        )
        // Tapping a collapsed section expands it.
        tap("וידאו")
        waitFor { "שידור חי" in shown() }
        // The section's first three categories follow its title.
        assertEquals(listOf("שידור חי", "פרקים מלאים", "מבזקים"), shown().dropWhile { it != "וידאו" }.drop(1).take(3))
        waitFor { reports().drop(since).any { it.optString("event_type") == "page_view" && it.optString("item_id") == "madorim" } }
    }

    @Test
    fun aSearchListsTheMatchingTeasersAWordInNoneShowsNotFoundAndCancelClearOrReselectReturnToTheSections() {
        openSections()
        type("הריבית ללא")
        // Results replace the sections list, and only the matching teaser shows.
        waitFor { view(R.id.searchRecyclerView).isShown }
        assertTrue("בנק ישראל הותיר את הריבית ללא שינוי" in shown())
        assertFalse("מזג האוויר: גשם ראשון צפוי בסוף השבוע" in shown() || view(R.id.sectionRecyclerView).isShown)

        type("פינגווין")
        // A query with no match shows the not-found text, which contains the query.
        waitFor { view(R.id.notFound).isShown }
        assertTrue((view(R.id.notFound) as TextView).text.contains("פינגווין"))
        assertFalse(view(R.id.searchRecyclerView).isShown || view(R.id.sectionRecyclerView).isShown)

        // Cancel clears the query, restores the sections, and hides both cancel and not-found.
        tap("ביטול")
        assertTrue(view(R.id.sectionRecyclerView).isShown)
        assertFalse(view(R.id.notFound).isShown || view(R.id.cancelBtn).isShown)
        assertEquals("", (view(R.id.searchLine) as TextView).text.toString())

        type("ריבית")
        waitFor { view(R.id.searchRecyclerView).isShown }
        // The search field's end icon also returns the tab to its sections.
        view(R.id.searchInput).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)!!.performClick()
        assertTrue(view(R.id.sectionRecyclerView).isShown && !view(R.id.searchRecyclerView).isShown)

        type("ריבית")
        waitFor { view(R.id.searchRecyclerView).isShown }
        // Reselecting the current tab clears the search and the query text.
        tabs.selectedItemId = R.id.sectionFragmentContainer
        assertTrue(view(R.id.sectionRecyclerView).isShown && !view(R.id.searchRecyclerView).isShown)
        assertEquals("", (view(R.id.searchLine) as TextView).text.toString())
        // The header comes back with the query gone.
        waitFor { "מדורים" in shown() }
    }

    @Test
    fun aLetterTypedWhileTheSectionsLoadKeepsThemAndASearchLeftBeforeItsAnswerIsDropped() {
        // Resumed, the tab loads its sections again.
        openSections().pause().resume()
        // A single letter typed during that reload must not stop the sections from appearing.
        type("ר")
        waitFor { "עוד" in shown() }

        // Swaps in a handler that records any exception that reaches this thread uncaught, so a
        // late search answer that crashes after the screen is left is caught and asserted below.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        var crash: Throwable? = null
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        type("ריבית")
        tap("חדשות")
        waitFor { screen is LobbyFragment }
        val left = System.currentTimeMillis()
        // Waits 2.5 seconds after leaving, so the pending answer has time to arrive.
        waitFor { System.currentTimeMillis() - left > 2500 }
        // The original handler is put back before the assertion.
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertNull(crash)
        Running.interstitialDone(screen as LobbyFragment)
    }

    @Test
    fun aSectionClickReportsItAndOpensItsLobbyInThisTabAndBackReturns() {
        openSections()
        val since = reports().size
        tap("חדשות")
        waitFor { screen is LobbyFragment && "הכנסת אישרה את תקציב המדינה בקריאה שלישית" in shown() }
        // The lobby opens inside the sections tab, and the tab selection does not change.
        assertEquals(R.id.sectionFragmentContainer, tabs.selectedItemId)
        assertTrue(screen!!.requireArguments().getString("url")!!.endsWith("/mobile/lobby/news.json?platform=mobileApp"))
        waitFor { reports().drop(since).any { it.optString("event_type") == "click" && it.optString("clicked_item_id") == "חדשות" } }
        Running.interstitialDone(screen as LobbyFragment)

        main.onBackPressedDispatcher.onBackPressed()
        waitFor { screen is SectionFragment && "עוד" in shown() }
        // Back returns to the sections destination of the same tab.
        assertEquals(R.id.sectionFragmentContainer, sections.findNavController().currentDestination?.id)
    }

    @Test
    fun aResultClickReportsItWithTheQueryAndRoutesItsAddress() {
        openSections()
        type("הריבית")
        waitFor { view(R.id.searchRecyclerView).isShown }
        val since = reports().size
        tap("בנק ישראל הותיר את הריבית ללא שינוי")
        waitFor { screen is WebViewFragment }
        assertTrue(screen!!.requireArguments().getString("url")!!.endsWith("/news/articles/a3.html"))
        // The click report carries both the result's id and the query that found it.
        waitFor { reports().drop(since).any { it.optString("clicked_item_id") == "t3" && it.optString("search_query") == "הריבית" } }
    }

    /**
     * Wraps the given array as the navigation field the parser reads.
     */
    private fun parse(navigation: String) =
        SectionFragmentVM().modelSections(NetworkResponse.ResponseJSONObject(JSONObject("""{"navigation": $navigation}""")))

    /**
     * Builds one category JSON whose url is u/ followed by the name.
     */
    private fun item(name: String) = """{"name": "$name", "itemUrl": {"url": "u/$name", "openIn": "lobby", "domoClick": "{}"}}"""

    @Test
    fun parsingSplitsTheItemsIntoTwoInterleavedColumnsDroppingABadItem() {
        // The string "bad" and the null entry are dropped. The remaining a, b, c, d, e must come
        // out as a, c, b, d, e.
        val parsed = parse("""[{"title": "A", "items": [${item("a")}, ${item("b")}, "bad", ${item("c")}, null, ${item("d")}, ${item("e")}]}]""")
        assertEquals(listOf("A"), parsed.map { it.title })
        assertEquals(listOf("a", "c", "b", "d", "e"), parsed[0].categories.map { it!!.name })
        assertEquals("u/a", parsed[0].categories[0]!!.itemUrl.url)
        // openIn "lobby" is read into the enum constant LOBBY.
        assertEquals("LOBBY", parsed[0].categories[0]!!.itemUrl.openIn.name)
    }

    @Test
    fun anEntryWithoutTitleEndsTheParse() {
        // A section with no title fails the whole parse with JSONException, instead of skipping
        // that section.
        assertThrows(JSONException::class.java) { parse("""[{"title": "A", "items": [${item("a")}]}, {"items": [${item("b")}]}]""") }
    }
}
