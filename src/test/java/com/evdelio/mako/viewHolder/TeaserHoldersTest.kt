/*
 * Checks teaser holders from ItemAdapter.getVh, each bound to one LobbyItem and then to another,
 * as a recycled holder would be. Feed and hipster teasers must show the new title, picture and
 * strip and hide the play icon. A big regular teaser must drop its old picture when the new item
 * has none. The main teaser must stop cycling through pictures that fail, then show the next
 * item's picture. Pictures come from Running.server; the test expects the teaser-named ones to
 * load and the none-named ones to fail.
 */
package com.evdelio.mako.viewHolder

import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.Pic
import com.evdelio.mako.model.ViewType
import com.jalnovan.kscore.theme.MarkedCharacters
import com.jalnovan.kscore.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lobby rows bound by the app's own adapter, each holder bound to one item and then, recycled, to another. */
@RunWith(RobolectricTestRunner::class)
class TeaserHoldersTest {
    /**
     * Each call builds its own ItemAdapter and parent, so holders share no state; getVh is given
     * that adapter itself.
     */
    private fun holder(type: ViewType): BaseLobbyVH =
        ItemAdapter(null).run { getVh(FrameLayout(ApplicationProvider.getApplicationContext()), type.value, null, this) }

    private fun pics(vararg names: String) = names.mapTo(mutableListOf()) { Pic(Running.server + "/images/$it.png") }

    private fun BaseLobbyVH.view(id: Int) = itemView.findViewById<View>(id)

    @Test
    fun recycledFeedTeasersShowTheTitlePictureAndPlayIconOfTheirNewItem() {
        // The video item has only a caption and the video flag; the story item adds a title, a
        // strip and a picture.
        val video = LobbyItem(caption = Theme("וידאו"), videoIndicator = true)
        val story = LobbyItem(title = Theme("כותרת"), strip = Theme("חדש"), videoIndicator = true, pics = pics("teaser-blue"))
        for (type in listOf(ViewType.feedTeaser, ViewType.feedTeaserBig)) {
            val holder = holder(type)
            val title = holder.view(R.id.title) as TextView
            holder.bind(video.copy(itemType = type))
            holder.bind(story.copy(itemType = type))
            assertTrue(type.name, title.visibility == View.VISIBLE && title.text.toString() == "כותרת")
            assertEquals(type.name, View.VISIBLE, holder.view(R.id.image).visibility)
            // A strip hides the play icon, as in a new holder.
            assertEquals(type.name, View.GONE, holder.view(R.id.playBtn).visibility)
            holder.bind(video.copy(itemType = type))
            // Back on the video item, the title must be hidden or empty; either one passes.
            assertTrue(type.name, title.visibility != View.VISIBLE || title.text.isEmpty())
        }
    }

    @Test
    fun aRecycledHipsterTeaserShowsThePictureAndStripOfItsNewItem() {
        val holder = holder(ViewType.hipsterTeaser)
        holder.bind(LobbyItem(itemType = ViewType.hipsterTeaser, title = Theme("וידאו"), caption = Theme("וידאו"), videoIndicator = true))
        // A strip with no background colour of its own.
        holder.bind(LobbyItem(itemType = ViewType.hipsterTeaser, title = Theme("כותרת"), strip = Theme("חדש"), pics = pics("teaser-green")))
        assertEquals(View.VISIBLE, holder.view(R.id.image).visibility)
        assertEquals(View.VISIBLE, holder.view(R.id.strip).visibility)
        assertEquals(View.GONE, holder.view(R.id.playBtn).visibility)
    }

    @Test
    fun aBigRegularTeaserRecycledForAnItemWithoutPicturesDropsTheEarlierPicture() {
        val holder = holder(ViewType.regularTeaserBig)
        val image = holder.view(R.id.image) as ImageView
        // Laid out as in the list, so the picture's size is known.
        holder.itemView.run { measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), 0); layout(0, 0, measuredWidth, measuredHeight) }
        holder.bind(LobbyItem(itemType = ViewType.regularTeaserBig, title = Theme("כותרת"), pics = pics("teaser-red")))
        // Waits for the first picture to load, so the null check below shows that the second bind
        // cleared it.
        Running.waitFor { image.drawable != null }
        holder.bind(LobbyItem(itemType = ViewType.regularTeaserBig, title = Theme("בלי תמונה")))
        // Checked right after bind, with no wait.
        assertNull(image.drawable)
    }

    @Test
    fun theMainTeaserStopsAskingForPicturesThatFailAndShowsTheNextItemsPicture() {
        val holder = holder(ViewType.mainItem) as MainItemLobbyVH
        // Marked characters with no marker colour leave the title unmarked.
        val title = Theme(text = "כותרת ראשית", markedCharacters = listOf(MarkedCharacters(0, 4)))
        // Three picture addresses the test expects to fail, so the carousel can only cycle through
        // failures.
        holder.bind(LobbyItem(itemType = ViewType.mainItem, title = title, subtitle = Theme("משנה"), pics = pics("none-1", "none-2", "none-3")))
        assertEquals("כותרת ראשית", (holder.view(R.id.title) as TextView).text.toString())
        // Once each picture has failed, no more are asked for until the carousel's next change.
        Running.waitFor { holder.currentImageIndex == 0 }
        val seen = mutableSetOf<Int>()
        val end = System.currentTimeMillis() + 1000
        // Samples the index for about one second. Seeing only 0 means the carousel stopped
        // advancing after the failures.
        Running.waitFor { seen += holder.currentImageIndex; System.currentTimeMillis() > end }
        assertEquals(setOf(0), seen)

        // Triggers the carousel change by hand before binding the next item.
        holder.onChangeImage()
        holder.bind(LobbyItem(itemType = ViewType.mainItem, title = Theme("כותרת"), pics = pics("teaser-orange")))
        Running.waitFor { (holder.view(R.id.image) as ImageView).drawable != null }
        // The next item has no subtitle, so the subtitle view must be GONE.
        assertEquals(View.GONE, holder.view(R.id.subtitle).visibility)
    }
}
