package com.evdelio.mako.managers

import com.evdelio.mako.viewModels.AppStart
import com.evdelio.mako.viewModels.AppStartTest
import com.jalnovan.kscore.ksplayer.helpers.OpenInType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingManagerTest {

    @Test
    fun theFirstPatternMatchingTheWholeUrlChoosesScreenAndAdUnit() {
        AppStart().fillConfig(JSONObject(AppStartTest.CONFIG))

        val article = RoutingManager.findRoutingAndIuByUrl("https://www.site.example/news/a1")
        assertEquals(OpenInType.ARTICLE, article.routing?.screen)
        assertEquals("/news/article", article.iu)

        // The invalid pattern is skipped; a blank ad unit falls back to the default one.
        val lobby = RoutingManager.findRoutingAndIuByUrl("https://www.site.example/sport")
        assertEquals(OpenInType.LOBBY, lobby.routing?.screen)
        assertEquals("/default", lobby.iu)

        // Only a whole-URL match counts.
        val none = RoutingManager.findRoutingAndIuByUrl("see https://www.site.example/news/a1")
        assertNull(none.routing)
        assertEquals("/default", none.iu)
    }
}
