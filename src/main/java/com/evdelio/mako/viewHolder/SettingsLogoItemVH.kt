/*
 * Binds the settings row that shows the app version and several logos. Each tap is forwarded to
 * the optional SettingsCallbacks with the row's root view, and when no callbacks object is given,
 * taps do nothing.
 */
package com.evdelio.mako.viewHolder

import com.evdelio.mako.adapters.SettingsAdapter
import com.evdelio.mako.databinding.SettingsLogoItemBinding
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.utils.Callbacks

class SettingsLogoItemVH(
    private val binding: SettingsLogoItemBinding,
    val callbacks: Callbacks.SettingsCallbacks? = null
) : BaseSettingsVH(binding.root) {
    override fun bind(item: BaseItem, adapter: SettingsAdapter, isItemVisible: Boolean) {
        // The version is read from the package manager for this app's own package on every bind,
        // so it always reflects the installed build.
        val version: String? = binding.root.context.packageManager.getPackageInfo(binding.root.context.packageName, 0).versionName
        // A fixed label is placed before the version; if versionName is null, the Kotlin string
        // template prints the text null.
        binding.versionTitle.text = "${" גרסה "}$version"
        binding.makoLogo.setOnClickListener {
            callbacks?.onMakoLogoClick(binding.root)
        }
        binding.newsLogo.setOnClickListener {
            callbacks?.onNewsLogoClick(binding.root)
        }
        binding.vOneLogo.setOnClickListener {
            callbacks?.onVOneLogoClick(binding.root)
        }
        binding.twelvePlusLogo.setOnClickListener {
            callbacks?.on12PlusLogoClick(binding.root)
        }
        binding.versionTitle.setOnClickListener {
            callbacks?.onVersionClicked(binding.root)
        }
    }
}
