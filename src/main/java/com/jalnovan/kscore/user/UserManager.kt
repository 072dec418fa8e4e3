package com.jalnovan.kscore.user

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in user. The app has no sign-in, so there is none.
 */
object UserManager {
    private val user = MutableStateFlow<User?>(null)

    fun getUser(): StateFlow<User?> = user

    fun getStoreProductIdOrNull(): String? = user.value?.storeProductId

    fun getProductIdOrNull(): String? = user.value?.productId
}

data class User(val accountId: String = "", val productId: String? = null, val storeProductId: String? = null)
