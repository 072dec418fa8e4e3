package com.jalnovan.kscore.ksplayer.helpers

/**
 * What KsPlayerView tells the one who prepared it; every method does nothing unless overridden.
 * (A pause is onPlayerPaused: activities implement this too, and they have an onPause of their own.)
 */
interface PlayerCallback {
    fun onPlayerReady() {}
    fun onPlay() {}
    fun onPlayerPaused() {}
    fun onTimerTick() {}
    fun onPlayerFinish(nextEpisodeExists: Boolean) {}
    fun onStopWatchingTime() {}
    fun onPlayerError(message: String) {}
}
