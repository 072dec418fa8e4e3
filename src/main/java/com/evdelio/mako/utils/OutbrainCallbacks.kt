/*
 * Carries a load result that is either a ready item list or a failure.
 */
package com.evdelio.mako.utils

import com.evdelio.mako.model.LobbyItems.BaseItem

/**
 * Outbrain load results
 */
sealed class OutbrainCallbacks {
    class OutbrainReady(val list: List<BaseItem>) : OutbrainCallbacks()
    class OutbrainFailed : OutbrainCallbacks()
}
