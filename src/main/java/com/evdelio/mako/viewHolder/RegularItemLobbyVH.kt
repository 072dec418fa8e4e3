/*
 * Binds one regular lobby teaser row: after the base bind, a LobbyItem gets its frame stroke,
 * title, date and authors, strip or caption, image and click handler, while other BaseItem types
 * get only the base bind. The author line is trimmed at commas in a posted runnable, and author
 * and date are made opaque only after that runs. Each branch of the strip logic sets the strip,
 * caption and play button visibility, so a recycled row does not keep the previous item's state.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evdelio.mako.R
import com.evdelio.mako.databinding.TeaserRegularBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.LobbyItem
import com.evdelio.mako.utils.Callbacks
import com.jalnovan.kscore.helpers.Utils

class RegularItemLobbyVH(
    private val binding: TeaserRegularBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {
    override fun bind(item: BaseItem) {
        super.bind(item)
        if (item is LobbyItem) {
            // Only the item at index 0 gets the rounded stroke foreground. Other indices have none.
            if (item.index == 0) {
                binding.frameLayout.foreground =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.round_rec_stroke)
            } else binding.frameLayout.foreground = null
            setTitle(binding.title, item)
            setDateAndAuthors(binding.author, binding.date, binding.anchor, item = item)
            handleStripOrCaption(item)
            setPics(item.pics, binding.image)
            // Posting runs the trimming after the pending layout pass, so binding.author.width is
            // the laid-out width and not a value taken before the view was measured.
            binding.author.post(Runnable {
                if (item.authors.text.contains(",")) {
                    setTextOrSubstring(item.authors.text, binding.author)
                }
                binding.author.alpha = 1f
                binding.date.alpha = 1f
            })
            // listener is read when the click happens, so one assigned after bind still receives
            // it; with none set, the click does nothing.
            binding.root.setOnClickListener {
                if (listener != null) listener!!.onItemClick(
                    item
                )
            }
        }
    }

    override fun scrollToPosition(lastSeenPosition: Int) {
    }

    override fun homePageAdapterItemPosition(): Int {
        return 0
    }

    /**
     * Drops trailing comma-separated entries until the text fits the view's width. Example: if "A,
     * B, C" is too wide it becomes "A, B"; if that is still too wide, the recursive call cuts it
     * to "A", which is shown even if it overflows because it has no comma left.
     */
    fun setTextOrSubstring(text: String, textView: TextView) {
        val paint = textView.paint
        val textWidth = paint.measureText(text)
        val textViewWidth = textView.width.toFloat()

        if (textWidth <= textViewWidth) {
            textView.text = text
            return
        } else {
            val index = text.lastIndexOf(",")
            if (index != -1) {
                val substring = text.substring(0, index)
                val substringWidth = paint.measureText(substring)
                if (substringWidth <= textViewWidth) {
                    textView.text = substring
                    return
                } else {
                    // Substring is still too long, recursively check shorter substrings
                    setTextOrSubstring(substring, textView)
                }
            } else {
                // If no comma is found, just use the whole text
                textView.text = text
            }
        }
    }

    private fun handleStripOrCaption(item: LobbyItem) {
        if (item.strip.text.length > 0) {
            // Repeat the strip text to fill the strip
            val sb = StringBuilder()
            // Ten copies, each followed by three spaces; for example "NEW" gives "NEW   NEW   ..."
            // with 60 characters.
            for (i in 0..9) {
                sb.append(item.strip.text + "   ")
            }
            Utils.setWithTheme(
                binding.strip,
                item.strip,
                Color.BLACK,
                "#FAFF21"
            )
            // Assigned after Utils.setWithTheme, so the repeated string is the strip's final text
            // whatever that call sets.
            binding.strip.text = sb.toString()
            binding.strip.visibility = View.VISIBLE
            if (item.caption.text.length > 0) {
                Utils.setWithTheme(
                    binding.caption,
                    item.caption,
                    Color.WHITE,
                    R.color.caption_default_bg
                )
                binding.caption.visibility = View.VISIBLE
            } else {
                binding.caption.visibility = View.GONE
            }
            // A visible strip always hides the play button; only when there is no strip does
            // videoIndicator decide it.
            binding.playBtn.visibility = View.GONE
        } else {
            binding.strip.visibility = View.GONE
            if (item.caption.text.length == 0) {
                binding.caption.visibility = View.GONE
            } else {
                Utils.setWithTheme(
                    binding.caption,
                    item.caption,
                    Color.WHITE,
                    R.color.caption_default_bg
                )
                binding.caption.visibility = View.VISIBLE
            }
            binding.playBtn.visibility = if (item.videoIndicator) View.VISIBLE else View.GONE
        }
    }
}
