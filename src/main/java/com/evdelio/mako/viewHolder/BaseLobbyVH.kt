/*
 * Base RecyclerView view holder for lobby items. bind records the item and its id, then tags the
 * root view with its adapter position, its item type and whether it has more than one picture. The
 * playback and lifecycle hooks do nothing here and are left for subclasses to override. Helper
 * methods load the first picture and theme the title, author and date views while setting their
 * visibility. ksPlayerView creates a KsPlayerView on first access inside the ksPlayerViewContainer
 * frame, and removePlayer drops it so the next access builds a new one.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.model.LobbyItems.Pic
import com.jalnovan.kscore.R
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksplayer.controller.KsApplication
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport
import com.jalnovan.kscore.ksplayer.view.KsPlayerView

open class BaseLobbyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Empty until the first bind, which copies item.id into it.
     */
    var id: String = ""
    var item: BaseItem = BaseItem()

    private var _ksPlayerView: KsPlayerView? = null

    open fun bind(item: BaseItem) {
        Log.d("BaseLobbyVH", "bind: ${item.id} ")

        this.id = item.id
        this.item = item
        // The plain tag holds the adapter position as of this bind, and it is only refreshed when
        // the holder is bound again.
        itemView.tag = absoluteAdapterPosition
        itemView.setTag(com.evdelio.mako.R.id.lobby_item_type, item.itemType)

        // Items that are not LobbyItem count as zero pictures, so have_pics_array is true only for
        // a LobbyItem with two or more pics.
        val size = (item as? LobbyItem)?.pics?.size ?: 0
        itemView.setTag(com.evdelio.mako.R.id.have_pics_array, size > 1)
    }


    /**
     * These default hooks do nothing, and canPlay reports false, so holders that host media must
     * override them.
     */
    open fun scrollToPosition(lastSeenPosition: Int) {}
    open fun stop(reason: ReasonReport) {}
    open fun play() {}
    open fun showImage() {}
    open fun hideImage() {}
    open fun saveState() {}
    open fun restoreState() {}
    open fun canPlay(): Boolean = false
    open fun onAttach() {}
    open fun onDetach() {}

    fun setPics(pics: MutableList<Pic>, imgPic: ImageView? = null) {
        // With no pictures or no target view, the caller's list is cleared and any image is
        // removed. Otherwise only pics[0] is loaded, with 2-pixel rounded corners.
        if (pics.isEmpty() || imgPic == null) {
            pics.clear()
            imgPic?.setImageDrawable(null)
        } else imgPic?.let { image ->
            image.context?.let { context ->
                Glide
                    .with(context)
                    .load(pics[0].url)
                    .apply(RequestOptions().transform(RoundedCorners(2)))
                    .into(image)
            }
        }
    }

    fun setTitle(
        txtTitle: TextView? = null,
        item: LobbyItem,
        defaultTextColor: Int = Color.BLACK,
        defaultBackgroundColor: Int = Color.WHITE
    ) {
        val haveTitle = item.title.text.isNotEmpty() || txtTitle != null
        txtTitle?.let {
            if (haveTitle)
                Utils.setWithTheme(it, item.title, defaultTextColor, defaultBackgroundColor)

            txtTitle.visibility = if (haveTitle) View.VISIBLE else View.GONE
        }
    }

    open fun isOutBrain(): Boolean  = (item as? LobbyItem)?.isOutbrain ?: false

    fun setDateAndAuthors(
        txtAuthor: TextView? = null,
        txtDate: TextView? = null,
        anchor: TextView? = null,
        defaultTextColor: Int = Color.BLACK,
        defaultBackgroundColor: Int = Color.WHITE,
        item: LobbyItem
    ) {

        val haveAuthor = item.authors.text.isNotEmpty() || txtAuthor != null
        val haveDate = item.date.text.isNotEmpty() || txtDate != null

        // When an anchor is given and neither author nor date is present, the method returns
        // before touching either text view. Otherwise the anchor is made visible first.
        anchor?.let {
            if (!haveDate && !haveAuthor) return
            anchor.visibility = View.VISIBLE
        }

        txtAuthor?.let {
            if (haveAuthor)
                Utils.setWithTheme(it, item.authors, defaultTextColor, defaultBackgroundColor)

            it.visibility = if (haveAuthor) View.VISIBLE else View.GONE
        }

        txtDate?.let {
            if (haveDate)
                Utils.setWithTheme(it, item.date, defaultTextColor, defaultBackgroundColor)

            it.visibility = if (haveDate) View.VISIBLE else View.GONE
        }
    }

    /**
     * False when the application context is not a KsApplication.
     */
    val isPipOnScreen: Boolean
        get() = (ksApplication)?.isPiP ?: false

    /**
     * The view is built once and added to ksPlayerViewContainer if the layout has that frame, and
     * later reads return the same instance. Without the frame the view is still created and
     * cached, but it is not attached to anything.
     */
    val ksPlayerView: KsPlayerView
        get() {
            Log.d("hpperf", "KsPlayerView: $_ksPlayerView ")
            if (_ksPlayerView == null) {
                _ksPlayerView = KsPlayerView(itemView.context).apply {
                    id = R.id.ksPlayerView
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                val vhLayout = this.itemView.findViewById<FrameLayout>(com.evdelio.mako.R.id.ksPlayerViewContainer)
                vhLayout?.addView(_ksPlayerView)
            }
            return _ksPlayerView!!
        }

    val ksApplication: KsApplication?
        get() = itemView.context.applicationContext as? KsApplication

    val isKsPlayerViewExists: Boolean get() = _ksPlayerView != null

    /**
     * Visible height divided by full height, compared with percentage. For example, 150 px on
     * screen out of 300 px gives 0.5, which passes a 0.5 threshold.
     */
    fun isHeightVisibleEnough(percentage: Float): Boolean {
        val squarRect = Rect()
        itemView.getGlobalVisibleRect(squarRect)
        val visibleHeight = squarRect.height()
        Log.d("checkVideoManager", "isThirdVisible: root height = ${itemView.height} visible height = $visibleHeight | number = ${((visibleHeight / itemView.height.toFloat()) )}")
        return (visibleHeight / itemView.height.toFloat()) >= percentage
    }
    /**
     * Same check on width. For example, 200 px visible of 800 px gives 0.25, which fails a 0.3
     * threshold.
     */
    fun isWidthVisibleEnough(percentage: Float): Boolean {
        val squarRect = Rect()
        itemView.getGlobalVisibleRect(squarRect)
        val visibleWidth = squarRect.width()
        Log.d("checkVideoManager", "isThirdVisible: root height = ${itemView.width} visible height = $visibleWidth | number = ${((visibleWidth / itemView.width.toFloat()) )}")
        return (visibleWidth / itemView.width.toFloat()) >= percentage
    }

    /**
     * Defaults to 0 for holders that do not override it.
     */
    open fun homePageAdapterItemPosition(): Int {
        return 0
    }

    /**
     * Every child of the container is removed, not only the player. Clearing the reference makes
     * isKsPlayerViewExists false and forces ksPlayerView to build a fresh view.
     */
    fun removePlayer() {
        val vhLayout = this.itemView.findViewById<FrameLayout>(com.evdelio.mako.R.id.ksPlayerViewContainer)
        vhLayout?.removeAllViews()
        _ksPlayerView = null
    }

    /**
     * The span keeps the RGB of backgroundColor and replaces its alpha with alphaValue (0–255).
     * For example, 0xFF112233 with alpha 128 becomes 0x80112233. The span is set only when
     * startIndex < endIndex, so an empty or reversed range adds nothing.
     */
    protected fun markerTitle(spannableString: Spannable, startIndex: Int, endIndex: Int, backgroundColor: Int, alphaValue: Int) {
        val span = BackgroundColorSpan(
            android.graphics.Color.argb(
                alphaValue,
                android.graphics.Color.red(backgroundColor),
                android.graphics.Color.green(backgroundColor),
                android.graphics.Color.blue(backgroundColor)
            )
        )
        if (startIndex < endIndex) {
            spannableString.setSpan(
                span,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

}
