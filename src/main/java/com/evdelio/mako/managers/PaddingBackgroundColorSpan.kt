package com.evdelio.mako.managers

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * Draws a marker behind the text of every line, wider than the text by padding on each side and
 * placed by the alignment.
 */
class PaddingBackgroundColorSpan(
    private val backgroundColor: Int,
    private val padding: Int,
    private val alignment: AlignmentMode,
) : LineBackgroundSpan {

    enum class AlignmentMode { LEFT, CENTER, RIGHT }

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int,
    ) {
        val width = paint.measureText(text.subSequence(start, end).trimEnd().toString())
        if (width == 0f) return
        val x = when (alignment) {
            AlignmentMode.LEFT -> left.toFloat()
            AlignmentMode.CENTER -> (left + right - width) / 2
            AlignmentMode.RIGHT -> right - width
        }
        val textColor = paint.color
        paint.color = backgroundColor
        canvas.drawRect(x - padding, top.toFloat(), x + width + padding, bottom.toFloat(), paint)
        paint.color = textColor
    }
}
