/*
 * Binds one settings row: title, subtitle, button and icon come from a SettingsItem, and clicks on
 * the button or the row go to the SettingsCallbacks listener. If the item is not a SettingsItem,
 * model is null, so all three text views hide, the icon is cleared, the button click does nothing
 * and a row click passes null.
 */
package com.evdelio.mako.viewHolder

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.databinding.SettingsItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.SettingsItem
import com.evdelio.mako.utils.Callbacks

class SettingsItemVH(
    private val binding: SettingsItemBinding,
    var listener: Callbacks.SettingsCallbacks? = null
) : BaseSettingsVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SettingsAdapter, isItemVisible: Boolean) {
        val model = item as? SettingsItem
        // Empty fields hide their view and the others show it, so a recycled row shows this item's.
        binding.title.visibility = if (model?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.subtitle.visibility = if (model?.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.btn.visibility = if (model?.button.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.title.text = model?.title
        binding.subtitle.text = model?.subTitle
        binding.btn.text = model?.button
        val image = model?.icon?:""
        val itemView = binding.root
        // A blank or missing icon skips the Glide load and clears the icon.
        if (image.isNotBlank()) {
            // RoundedCorners(2) rounds the loaded image's corners with a 2-pixel radius.
            Glide.with(itemView).load(image)
                .apply(RequestOptions().transform(RoundedCorners(2))).into(binding.icon)
        } else {
            Glide.with(itemView).clear(binding.icon)
        }
        binding.btn.setOnClickListener(View.OnClickListener {
            if (model != null) listener?.onItemClick(
                binding.btn, model
            )
        })
        binding.root.setOnClickListener(View.OnClickListener {
            // With a visible button, the whole row acts as that button and the listener gets
            // binding.btn; otherwise it gets binding.root.
            if (binding.btn.visibility == View.VISIBLE) {
                binding.btn.callOnClick()
            } else listener?.onItemClick(
                binding.root, model
            )
        })
    }
}
