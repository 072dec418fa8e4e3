/*
 * Events a feed item sends back: link clicks and finished playback.
 */
package com.jalnovan.kscore.helpers

interface BaseFeedCallBacks {
    fun onItemClick(url: String, domoClick: String)
    fun onPlayerFinish(nextIndex: Int)
}
