package com.jalnovan.kscore.ksmeasurements.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the view model through its constructor of as many parameters as [params], in order.
 */
class CoreViewModelFactory<T : ViewModel>(private vararg val params: Any?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        val constructor = modelClass.constructors.first { it.parameterTypes.size == params.size }
        return constructor.newInstance(*params) as VM
    }
}

fun CoreViewModelFactory(vararg params: Any?): ViewModelProvider.Factory = CoreViewModelFactory<ViewModel>(*params)
