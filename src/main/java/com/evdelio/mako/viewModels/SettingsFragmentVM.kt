/*
 * Loads the settings screen's rows once, when the view model is made, and exposes them as
 * LiveData; it also holds a deep link the screen can keep for later. The load runs in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.evdelio.mako.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.evdelio.mako.model.LobbyItems.BaseItem
import com.evdelio.mako.model.LobbyItems.SettingsItem
import com.evdelio.mako.model.SettingsButtonTag
import com.evdelio.mako.model.ViewType
import com.jalnovan.kscore.KsCoreManager
import com.jalnovan.kscore.helpers.NetworkManager
import com.jalnovan.kscore.helpers.NetworkResponse
import com.jalnovan.kscore.helpers.Utils
import com.jalnovan.kscore.ksmeasurements.vm.CoreViewModel
import kotlinx.coroutines.launch

/**
 * The rows come from the config's settingsData address; a failed load leaves the list empty.
 */
@Suppress("UNUSED_PARAMETER")
class SettingsFragmentVM(navController: NavController) : CoreViewModel() {
    /**
     * Holds no value until a load succeeds, so observers get nothing before that.
     */
    private val settingsData = MutableLiveData<List<BaseItem>>()
    private var pendingDeepLink: String? = null

    init {
        viewModelScope.launch {
            val response = NetworkManager.get(MainConfig.sources.settingsData)
            if (response is NetworkResponse.ResponseJSONObject) {
                val items = Utils.getJsonArray(response.response, "items")
                // One row per element of the "items" array, in the same order; assigning value
                // directly works because viewModelScope resumes on the main thread.
                settingsData.value = List(items.length()) { items.getJSONObject(it) }.map {
                    // valueOf throws for names outside the enum, so a missing or unknown itemType
                    // or buttonTag, such as "unknownTag", falls back to settingsItem or none;
                    // optString gives "" for absent text fields.
                    SettingsItem(
                        itemType = runCatching { ViewType.valueOf(it.optString("itemType")) }.getOrDefault(ViewType.settingsItem),
                        buttonTag = runCatching { SettingsButtonTag.valueOf(it.optString("buttonTag")) }.getOrDefault(SettingsButtonTag.none),
                        title = it.optString("title"),
                        subTitle = it.optString("subTitle"),
                        button = it.optString("button"),
                        icon = it.optString("icon"),
                        link = it.optString("link"),
                        to = it.optString("to"),
                        subject = it.optString("subject"),
                    )
                }
            }
        }
    }

    /**
     * True once KsCoreManager.init has loaded the core config.
     */
    fun isAppDataReady(): Boolean = KsCoreManager.isReady()

    fun getSettingsData(): LiveData<List<BaseItem>> = settingsData

    fun getDeepLinkUrl(): String? = pendingDeepLink

    /**
     * Only the latest URL is kept, and it stays until another call replaces it.
     */
    fun setDeepLinkUrl(url: String) {
        pendingDeepLink = url
    }
}
