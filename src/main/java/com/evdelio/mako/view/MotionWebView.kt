/*
 * Extends WebView to report whether a finished vertical swipe went up or down, while still passing
 * every touch event to the WebView's own handling. ACTION_DOWN records the start Y, each
 * ACTION_MOVE compares the current Y with that start, and ACTION_UP tells the listener the last
 * direction seen and resets it to NONE.
 */
package com.evdelio.mako.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.webkit.WebView

class MotionWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(
    context, attrs
) {

    /**
     * This is updated only on ACTION_DOWN, so every move is measured from where the touch began.
     */
    private var lastY = 0f

    private var listener: OnMotionDirectionListener? = null

    /**
     * This holds the direction from the most recent move that passed the threshold. A gesture that
     * reverses past the threshold keeps the later direction.
     */
    private var direction = ScrollDirection.NONE

    fun setOnMotionDirectionListener(listener: OnMotionDirectionListener) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            ACTION_DOWN -> {
                lastY = ev.y
            }

            ACTION_MOVE -> {
                val deltaY = ev.y - lastY
                // A finger moving up the screen is reported as DOWN. For example, a touch starting
                // at y=500 and moving to 480 gives a delta of -20, which is below -10, so the
                // direction is DOWN.
                if (deltaY < -SCROLL_TRESHOLD_IN_PIX) {
                    direction = ScrollDirection.DOWN
                }
                if (deltaY > SCROLL_TRESHOLD_IN_PIX) {
                    direction = ScrollDirection.UP
                }
            }

            ACTION_UP -> {
                when (direction) {
                    ScrollDirection.UP -> {
                        listener?.onScrollUp()
                    }

                    ScrollDirection.DOWN -> {
                        listener?.onScrollDown()
                    }

                    ScrollDirection.NONE -> {
                    }
                }
                // The direction is reset so that a tap with no qualifying move fires nothing.
                direction = ScrollDirection.NONE
            }
        }
        return super.onTouchEvent(ev)
    }

    interface OnMotionDirectionListener {
        fun onScrollUp()
        fun onScrollDown()
    }

    enum class ScrollDirection {
        NONE, UP, DOWN
    }

    companion object {
        const val SCROLL_TRESHOLD_IN_PIX = 10
    }
}
