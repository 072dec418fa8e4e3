/*
 * Checks lobby view holders that ItemAdapter creates inside a plain FrameLayout, binding each one
 * twice so the second item must replace whatever the first left. Opinion and magazine teasers must
 * show their new title and picture and reset their colours and texts. The shorts row must drop
 * failed ads from its nested adapter, and short items must observe isShortsMute only while
 * attached. An ad without a link must hide its link button. JUnit builds a new instance per test,
 * so the shared adapter and parent start fresh each time.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evdelio.mako.ItemAdapter
import com.evdelio.mako.R
import com.evdelio.mako.Running
import com.evdelio.mako.model.LobbyItems.HomePageComponentItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.Pic
import com.evdelio.mako.model.LobbyItems.ShortsAdItem
import com.evdelio.mako.model.ViewType
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lobby rows bound by the app's own adapter and layouts, a holder taking one item after another as a recycled one does. */
@RunWith(RobolectricTestRunner::class)
class MagazineOpinionShortsHoldersTest {
    /**
     * The nestedAdapters map lets the shorts test hand in its own adapter under the key shorts.
     */
    private val adapter = ItemAdapter(null, nestedAdapters = mutableMapOf())
    private val parent = FrameLayout(ApplicationProvider.getApplicationContext())

    private fun holder(type: ViewType) = adapter.onCreateViewHolder(parent, type.value)
    /**
     * Builds a LobbyItem with a blank title and subtitle, no pictures, no video flag and a blank
     * background colour by default, so each test sets only what it checks.
     */
    private fun teaser(type: ViewType, title: String = "", video: Boolean = false, pics: Int = 0, subtitle: String = "", index: Int = 0, color: String = "") =
        LobbyItem(itemType = type, index = index, title = Theme(text = title, markerColor = "#0A2A5C"), subtitle = Theme(subtitle),
            videoIndicator = video, pics = MutableList(pics) { Pic(url = "http://127.0.0.1:1/p.png") }, backgroundColor = color)
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aRecycledOpinionOrMagazineTeaserShowsItsNewTitlePictureAndPlayButtonAndBlankColoursBindToo() {
        for (type in listOf(ViewType.opinionTeaser, ViewType.opinionTeaser_I, ViewType.opinionRoundTeaser, ViewType.magazineTeaser)) {
            val row = holder(type)
            // A video teaser without a title or picture, then a plain one with both; no colours come with either.
            row.bind(teaser(type, video = true))
            // The second item has a title, one picture and a caption, and no video flag.
            row.bind(teaser(type, title = "Title", pics = 1).copy(caption = Theme("Caption")))
            assertTrue(type.name, row.itemView.shown(R.id.title) && row.itemView.text(R.id.title).contains("Title"))
            assertTrue(type.name, row.itemView.shown(R.id.image))
            // For the three opinion types, the play button must be hidden once the item is not a
            // video.
            if (type != ViewType.magazineTeaser) assertFalse(type.name, row.itemView.shown(R.id.playBtn))
        }
    }

    @Test
    fun aRecycledMagazineRowDropsTheStylingTitleAndSubtitleOfItsLastItem() {
        val rec = holder(ViewType.magazineTeaserRectangle)
        // The holder is bound to index 5 with a colour, then to index 2 with a blank one. The card
        // must show #4A4A4A, so nothing of the first item's colour may stay.
        rec.bind(teaser(ViewType.magazineTeaserRectangle, "Fifth", index = 5, color = "#C82828"))
        rec.bind(teaser(ViewType.magazineTeaserRectangle, "Second", index = 2))
        val card = rec.itemView.findViewById<View>(R.id.secondRoot).background as GradientDrawable
        assertEquals(Color.parseColor("#4A4A4A"), card.color!!.defaultColor)

        for (type in listOf(ViewType.magazineTeaserRegularRight, ViewType.magazineTeaserRegularLeft)) {
            val row = holder(type)
            row.bind(teaser(type, "First", subtitle = "First subtitle"))
            // The second item has no title. The right row gets a new subtitle and the left row a
            // blank one, and both views must match it.
            row.bind(teaser(type, subtitle = if (type == ViewType.magazineTeaserRegularRight) "Second subtitle" else ""))
            assertEquals(type.name, "", row.itemView.text(R.id.title))
            assertEquals(type.name, if (type == ViewType.magazineTeaserRegularRight) "Second subtitle" else "", row.itemView.text(R.id.subtitle))
        }
    }

    @Test
    fun aShortsRowTellsItsAdapterOfEachFailedAdAndItsShortsFollowTheMuteOnlyWhileAttached() {
        val shorts = ItemAdapter(null)
        // Two shorts around two ads at positions 1 and 2, four items in all.
        shorts.submitList(listOf(teaser(ViewType.shortItem, "Short"), ShortsAdItem("a1", "iu"), ShortsAdItem("a2", "iu"), teaser(ViewType.shortItem, "Last")))
        var told = -1
        // Records the item count after each removal, so told reads 3 after one ad goes and 2 after
        // both.
        shorts.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { told = shorts.itemCount }
        })
        adapter.nestedAdapters!!["shorts"] = shorts
        val row = holder(ViewType.shortsComponent) as ShortsRecyclerviewVH
        row.bind(HomePageComponentItem("shorts", ViewType.shortsComponent, 0, shorts.currentList))
        // Index 1 points at the first ad. Its failure arrives through adsListener and drops it,
        // taking the count from 4 to 3.
        row.nextAdIndex = 1
        row.adsListener.onAdFailedToLoad(LoadAdError())
        // Polled because the list change reaches observers once submitList's diff finishes, not
        // during the call.
        Running.waitFor { told == 3 }
        // With that ad gone, the second ad now sits at index 1. This time it fails through
        // onAdFailedToLoad, taking the count from 3 to 2.
        row.nextAdIndex = 1
        row.onAdFailedToLoad()
        Running.waitFor { told == 2 }
        assertEquals(listOf("Short", "Last"), shorts.currentList.map { (it as LobbyItem).title.text })
        // Bound again, the row is not told of the failed ad once more.
        row.bind(HomePageComponentItem("shorts", ViewType.shortsComponent, 0, shorts.currentList))
        assertEquals(2, row.shortsList.size)

        val short = holder(ViewType.shortItem)
        // Bound twice with the same item. After one detach no observer of isShortsMute may remain,
        // and attaching adds one back.
        short.bind(teaser(ViewType.shortItem, "Short"))
        short.bind(teaser(ViewType.shortItem, "Short"))
        adapter.onViewDetachedFromWindow(short)
        assertFalse(adapter.isShortsMute.hasObservers())
        adapter.onViewAttachedToWindow(short)
        assertTrue(adapter.isShortsMute.hasObservers())

        // An ad without a link shows no link button.
        val ad = holder(ViewType.shortsAd)
        ad.bind(ShortsAdItem("a1", "iu").apply {
            // Answers only two text asset names; any other asset name reads as null.
            this.ad = object : NativeCustomFormatAd {
                override fun getText(assetName: String): CharSequence? = mapOf("ADV_NAME" to "Advertiser", "BODY" to "Body")[assetName]
                override fun getImage(assetName: String): NativeAd.Image? = null
                override fun getMediaContent(): MediaContent? = null
            }
        })
        assertFalse(ad.itemView.shown(R.id.adLink))
    }
}
