/*
 * Hands the same AppStart to a new MainViewModel whatever class is asked for; the unchecked cast
 * holds only when the request is for MainViewModel or one of its supertypes.
 */
package com.evdelio.mako.viewModels.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdelio.mako.viewModels.AppStart
import com.evdelio.mako.viewModels.MainViewModel

class PreLaunchViewModelFactory(private val appStart: AppStart) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MainViewModel(appStart) as T
}
