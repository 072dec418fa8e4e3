/*
 * Binds a ComponentTitleItem into a section header. A blank component name hides the line, logo,
 * image and title. Otherwise they are shown, with the image shown only when the name has a URL.
 * The background is the name's colour mixed with translucent white, and logo and title taps go to
 * onComponentThemeClick. For an Outbrain item, a logo tap passes a copy whose logo URL is
 * Outbrain's about URL, leaving the bound item unchanged.
 */
package com.evdelio.mako.viewHolder

import android.graphics.Color
import android.view.View

import com.bumptech.glide.Glide
import com.evdelio.mako.databinding.ComponentTitleBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.ComponentTitleItem
import com.evdelio.mako.utils.Callbacks
import com.outbrain.OBSDK.Outbrain

class ComponentTitleVH(
    private val binding: ComponentTitleBinding,
    var listener: Callbacks.OnItemClickListener? = null
) : BaseLobbyVH(binding.root) {

    override fun bind(item: BaseItem) {
        super.bind(item)
        // This runs before the type check, so any item bound here marks the holder non-recyclable.
        setIsRecyclable(false)
        if (item !is ComponentTitleItem) return

        if (item.componentName.text.isBlank()) {
            binding.let {
                it.line.visibility = View.GONE
                it.logo.visibility = View.GONE
                it.image.visibility = View.GONE
                it.title.visibility = View.GONE
                it.title.text = ""
            }
        } else {
            binding.image.visibility = if (item.componentName.url.isNotEmpty()) View.VISIBLE else View.GONE
            binding.line.visibility = View.VISIBLE
            binding.logo.visibility = View.VISIBLE
            binding.title.visibility = View.VISIBLE
            binding.title.text = item.componentName.text
        }

        // A non-blank colour string goes through Color.parseColor, which throws
        // IllegalArgumentException on an unknown format, and is then mixed half-and-half with
        // argb(160,255,255,255). For example, #000000 becomes argb(207,127,127,127). A blank
        // colour falls back to yellow.
        val finalColor = if (item.componentName.backgroundColor.isNotBlank()) {
            blendColors(
                color1 = Color.parseColor(item.componentName.backgroundColor),
                color2 = Color.argb(160, 255, 255, 255)
            )
        } else {
            Color.YELLOW
        }
        binding.bg.setBackgroundColor(finalColor)

        binding.logo.setOnClickListener {
            var theme = item
            if (theme.isOutbrain) {
                theme = theme.copy(componentLogo = theme.componentLogo.copy(url = Outbrain.getOutbrainAboutURL()))
            }
            listener?.onComponentThemeClick(theme, theme.componentLogo)
        }

        binding.title.setOnClickListener {
           listener?.onComponentThemeClick(item, item.componentName)
        }

        // The logo is loaded even when a blank name has hidden the logo view.
        Glide
            .with(binding.logo)
            .load(item.componentLogo.picUrl)
            .into(binding.logo)

    }

    /**
     * Each channel is color1*(1-ratio) + color2*ratio, truncated by toInt. With the default 0.5,
     * 255 and 160 give 207.5, which becomes 207.
     */
    private fun blendColors(color1: Int, color2: Int, ratio: Float = 0.5f): Int {
        val inverseRatio = 1 - ratio
        val a = Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio
        val r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio
        val g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio
        val b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio
        return Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    }
}
