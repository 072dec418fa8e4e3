/*
 * Checks how PageRepository turns a lobby JSON into a flat list of rows, and how its
 * recommendation requests change that list. Each test feeds createPage a variant of one shared
 * lobby string and compares page.items by their ids. MainConfig is global, so setUp sets the
 * homepage channel id and the lottery number before every test. The recommendation calls are
 * suspending, so they run on GlobalScope while the answer helper keeps the main looper moving
 * until they finish.
 */
package com.evdelio.mako.model

import android.os.Looper
import com.evdelio.mako.model.LobbyItems.AdItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.model.LobbyItems.HomePageComponentItem
import com.evdelio.mako.model.LobbyItems.LoadMore
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.PageRepository
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.model.LobbyItems.Size
import com.evdelio.mako.model.LobbyItems.SubMador
import com.evdelio.mako.utils.OutbrainCallbacks
import com.evdelio.mako.viewModels.MainConfig
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PageRepositoryTest {
    /**
     * JUnit builds a new test class instance for every test method, so each test starts from an
     * empty repository.
     */
    private val repository = PageRepository()

    @Before
    fun setUp() {
        // The second test renames the lobby's channel to "hp" so that it matches this id and the
        // lobby is treated as the homepage.
        MainConfig.params = Params(homepageChannelId = "hp")
        // Fixed here because the variant asserted in the first test depends on it.
        MainConfig.lotteryNumber = 57
    }

    private fun teaser(id: String, type: String, extra: String = "") =
        """{"teaserVcmId": "$id", "itemType": "$type", "title": {"text": "t$id"}, "itemUrl": {"url": "https://x/$id", "openIn": "article"} $extra}"""

    /**
     * Three variants, each with its own title and picture, plus the teaser's own picture p0. This
     * lets the tests tell which variant was applied.
     */
    private val variants = """, "pics": [{"url": "p0"}], "variants": [
        {"id": 1, "title": {"text": "A"}, "pics": [{"url": "pa"}]},
        {"id": 2, "title": {"text": "B"}, "pics": [{"url": "pb"}]},
        {"id": 3, "title": {"text": "C"}, "pics": [{"url": "pc"}]}]"""

    /**
     * Five components: a main component, regular teasers mixing a test teaser, a plain one, a
     * banner and an unknown item type, a shorts strip with an ad, a titled recommendations widget,
     * and an empty footer widget.
     */
    private val lobby = """{"channelName": "News", "channelVcmId": "ch1", "hasPaging": true, "components": [
        {"componentType": "mainComponent", "orderingVcmId": "c0", "componentName": {"text": "hidden"}, "items": [${teaser("m1", "mainItem")}]},
        {"componentType": "regularTeaser", "orderingVcmId": "c1", "componentName": {"text": "Regular"}, "items": [
            ${teaser("ab", "regularTeaser", ", \"testing\": true $variants")},
            ${teaser("fixed", "regularTeaser", variants)},
            {"itemType": "banner", "index": 2, "mobileAppBanner": {"sizes": "[[300,250],\"fluid\"]", "iu": "/b"}},
            ${teaser("x", "unknownType")}]},
        {"componentType": "shortsComponent", "orderingVcmId": "c2", "items": [${teaser("s1", "shortItem")}, {"itemType": "shortsAd", "position": 3, "iu": "/ad"}]},
        {"componentType": "outbrain", "orderingVcmId": "c3", "channelVcmId": "W1|x", "componentName": {"text": "Recommended"},
            "items": [${teaser("o1", "regularTeaser")}, ${teaser("o2", "regularTeaser")}]},
        {"componentType": "outbrainFooter", "orderingVcmId": "c4", "channelVcmId": "F1", "componentName": {"text": "More"}, "items": []}
    ]}"""

    @Test
    fun aLobbyBecomesItsRowsWithTheVariantOfTheLotteryNumberAndLoadMoreBeforeTheFooter() {
        repository.createPage(JSONObject(lobby))
        val items = repository.page.items

        // The unknown "x" teaser gets no row, and the main component's name gets no title row. The
        // whole shorts component is one row, "c2". The footer's load-more row comes before its
        // title.
        assertEquals(
            listOf("ch1_subMador", "m1", "c1_title", "ab", "fixed", "regularTeaser_2_2", "c2", "c3_title", "o1", "o2", "c4_loadMore", "c4_title"),
            items.map { it.id }
        )
        assertEquals("News", (items[0] as SubMador).text)
        assertEquals(ViewType.componentTitleText, items[2].itemType)
        // 57 of 100 over three variants picks the second one, and only for a teaser under test.
        with(items[3] as LobbyItem) {
            assertEquals("B", title.text)
            assertEquals(listOf("pb"), pics.map { it.url })
        }
        // Without the testing flag the teaser still takes the first variant's title, not its own
        // "tfixed".
        assertEquals("A", (items[4] as LobbyItem).title.text)
        // The banner's sizes arrive as a JSON array inside a string; a pair becomes a width and
        // height, and a bare string becomes an ad tag.
        assertEquals(listOf(Size(300, 250), Size(adTag = "fluid")), (items[5] as AdItem).sizes)
        with(items[6] as HomePageComponentItem) {
            assertEquals(ViewType.shortsComponent, itemType)
            assertEquals("/ad", (teasers[1] as ShortsAdItem).iu)
        }
        assertTrue((items[7] as ComponentTitleItem).isOutbrain)
        // Index 10 is "c4_loadMore".
        assertTrue(items[10] is LoadMore)
    }

    @Test
    fun aLobbyWithoutPagingOnTheHomepageHasNoSubChannelRowNorLoadMore() {
        // Both replacements match only the quoted channel id and the paging flag, so the rest of
        // the lobby stays the same.
        repository.createPage(JSONObject(lobby.replace("\"ch1\"", "\"hp\"").replace("\"hasPaging\": true", "\"hasPaging\": false")))

        assertEquals("m1", repository.page.items.first().id)
        assertTrue(repository.page.items.none { it is LoadMore })
    }

    /** The answer of [call], the recommendations stand-in answering on the main looper. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun answer(call: suspend () -> OutbrainCallbacks): OutbrainCallbacks {
        // Runs off the test thread so that this thread is free to idle the main looper.
        val result = GlobalScope.async { call() }
        // Robolectric runs main-looper work only when the test idles it, so without this loop the
        // call would never finish. The short sleep leaves time for background work.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The loop only ends once the deferred is complete, so getCompleted returns the result or
        // rethrows the call's exception.
        return result.getCompleted()
    }

    @Test
    fun anEmptyRecommendationsWidgetRemovesItsTitleAndPlaceholdersOnly() {
        repository.createPage(JSONObject(lobby))
        // The titled widget "c3" with its two placeholder items comes back ready.
        assertTrue(answer { repository.getOutbrainItems() } is OutbrainCallbacks.OutbrainReady)
        assertEquals(
            listOf("ch1_subMador", "m1", "c1_title", "ab", "fixed", "regularTeaser_2_2", "c2", "c4_loadMore", "c4_title"),
            repository.page.items.map { it.id }
        )
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun aWidgetWithoutItsTitleLeavesThePageAsItIsAndAFooterRequestWhileOneRunsFailsAtOnce() {
        repository.createPage(JSONObject(lobby.replace("\"componentName\": {\"text\": \"Recommended\"},", "")))
        // Snapshot taken before the request, so it can be compared afterwards.
        val ids = repository.page.items.map { it.id }
        assertTrue(answer { repository.getOutbrainItems() } is OutbrainCallbacks.OutbrainFailed)
        assertEquals(ids, repository.page.items.map { it.id })

        // The first request's answer waits on the main looper.
        val first = GlobalScope.async { repository.getOutbrainFooterItems() }
        // Spins until the repository clears this flag, which marks the first footer request as
        // started.
        while (repository.needCallMoreOutbrain) Thread.sleep(5)
        val second = GlobalScope.async { repository.getOutbrainFooterItems() }
        // A 5-second deadline makes a second call that hangs fail the assertion instead of
        // blocking the test. The main looper is not idled here, so the first request cannot finish
        // meanwhile.
        val end = System.currentTimeMillis() + 5000
        while (!second.isCompleted && System.currentTimeMillis() < end) Thread.sleep(5)
        assertTrue(second.isCompleted && second.getCompleted() is OutbrainCallbacks.OutbrainFailed)
        // Idling the looper now lets the first request complete normally.
        assertTrue(answer { first.await() } is OutbrainCallbacks.OutbrainReady)
    }
}
