package com.jalnovan.kscore.ksplayer.helpers

/**
 * What KsPlayerView tells the one who prepared it; every method does nothing unless overridden.
 */
interface PlayerCallback {
    fun onPlayerReady() {}
    fun onPlay() {}
    fun onPause() {}
    fun onTimerTick() {}
    fun onPlayerFinish(nextEpisodeExists: Boolean) {}
    fun onStopWatchingTime() {}
    fun onPlayerError(message: String) {}
}
