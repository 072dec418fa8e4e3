package com.jalnovan.kscore.ksmeasurements.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the view model through its constructor whose parameters take [params] in order.
 */
class CoreViewModelFactory<T : ViewModel>(private vararg val params: Any?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        val constructor = modelClass.constructors.firstOrNull { constructor ->
            constructor.parameterTypes.size == params.size &&
                constructor.parameterTypes.indices.all { i ->
                    val type = constructor.parameterTypes[i]
                    val param = params[i]
                    if (type.isPrimitive) param != null else param == null || type.isInstance(param)
                }
        } ?: throw IllegalArgumentException("${modelClass.name} has no constructor for ${params.size} parameters")
        return constructor.newInstance(*params) as VM
    }
}

fun CoreViewModelFactory(vararg params: Any?): ViewModelProvider.Factory = CoreViewModelFactory<ViewModel>(*params)
