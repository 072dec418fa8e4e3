/*
 * Exposes the current KsPlayItem as a StateFlow that starts from a default instance; setPlayItem
 * emits replacements from viewModelScope, and an item equal to the current one notifies no
 * collector.
 */
package com.evdelio.mako.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnovan.kscore.ksplayer.model.KsPlayItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlayerVM : ViewModel() {
    private val _ksPlaItem = MutableStateFlow(KsPlayItem())
    val ksPlayItem: StateFlow<KsPlayItem> = _ksPlaItem
    fun setPlayItem(item: KsPlayItem) {
        viewModelScope.launch {
            _ksPlaItem.emit(item)
        }
    }
}
