/*
 * Chooses which lobby rows play video. play walks the attached children in layout order, starts
 * the first BaseLobbyVH that canPlay and stops the rest with the scroll reason. The stop overloads
 * halt every row or a single holder, and setVideoManager stops each row as it detaches.
 */
package com.evdelio.mako.managers

import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.evdelio.mako.viewHolder.BaseLobbyVH
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport

/**
 * Plays the first visible row that can play and stops the others.
 */
class LobbyVideoManager {

    fun play(recyclerView: RecyclerView) {
        // Flips after the first start, so each call leaves at most one row playing.
        var started = false
        holders(recyclerView).forEach {
            if (!started && it.canPlay()) {
                it.play()
                started = true
            } else it.stop(ReasonReport.scroll)
        }
    }

    fun stop(recyclerView: RecyclerView, reason: ReasonReport) {
        holders(recyclerView).forEach { it.stop(reason) }
    }

    fun stop(holder: RecyclerView.ViewHolder?, reason: ReasonReport) {
        (holder as? BaseLobbyVH)?.stop(reason)
    }

    private fun holders(recyclerView: RecyclerView) =
        recyclerView.children.mapNotNull { recyclerView.getChildViewHolder(it) as? BaseLobbyVH }.toList()
}

/**
 * A row scrolled out of the list stops its video.
 */
fun RecyclerView.setVideoManager(manager: LobbyVideoManager) {
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {}

        override fun onChildViewDetachedFromWindow(view: View) {
            manager.stop(getChildViewHolder(view), ReasonReport.scroll)
        }
    })
}
