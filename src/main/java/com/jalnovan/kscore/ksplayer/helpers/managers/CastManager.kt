package com.jalnovan.kscore.ksplayer.helpers.managers

import android.content.Context
import com.jalnovan.kscore.ksplayer.helpers.PlayerCastState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The cast session state. No cast framework is part of the app, so no session starts and the
 * state stays none.
 */
class CastManager private constructor() {
    val castState: StateFlow<PlayerCastState> = MutableStateFlow(PlayerCastState.none)

    companion object {
        private val instance by lazy { CastManager() }

        fun getSharedInstance(context: Context): CastManager = instance
    }
}
