/*
 * A text view that folds its text to a set number of lines and unfolds it on a tap, with an
 * optional read-more link appended as a clickable span. init sets the text, the link, the tap
 * handling and the line count, then folds, so it must be called before the view is used. Each fold
 * and unfold is passed to the callbacks, together with whether a tap caused it.
 */
package com.jalnovan.kscore.feed.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text shown in [init]'s number of lines until tapped, then whole; a tap folds it again. A
 * non-blank read-more text follows the text as a link.
 */
open class ReadMoreClickableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Line count while folded; 1 until init sets it.
     */
    private var collapsedLines = 1
    private var expanded = false
    private var linkClicked = false
    private var callbacks: ReadMoreClickableTextViewCallbacks? = null

    fun init(text: String, readMoreText: String, collapsedLines: Int, callbacks: ReadMoreClickableTextViewCallbacks) {
        this.collapsedLines = collapsedLines
        this.callbacks = callbacks
        setText(SpannableStringBuilder(text).apply {
            if (readMoreText.isNotBlank()) {
                // A space separates the link from any text before it.
                if (isNotEmpty()) append(" ")
                // The span runs from here to the end, so it covers only the link text.
                val start = length
                append(readMoreText)
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        linkClicked = true
                        callbacks.onHyperlinkClick()
                    }
                }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        })
        // Without this movement method the ClickableSpan gets no taps.
        movementMethod = LinkMovementMethod.getInstance()
        // Puts the ellipsis at the end of the last folded line.
        ellipsize = TextUtils.TruncateAt.END
        // The link's tap reaches the view's click too; that one is dropped.
        setOnClickListener {
            if (linkClicked) linkClicked = false else if (expanded) collapse(true) else expand(true)
        }
        // Starts folded; false tells the callbacks that no tap caused it.
        collapse(false)
    }

    private fun expand(byUser: Boolean) {
        expanded = true
        // Int.MAX_VALUE lifts the line limit.
        maxLines = Int.MAX_VALUE
        callbacks?.onTextViewExpanded(byUser)
    }

    private fun collapse(byUser: Boolean) {
        expanded = false
        maxLines = collapsedLines
        callbacks?.onTextViewCollapsed(byUser)
    }

    companion object {
        interface ReadMoreClickableTextViewCallbacks {
            fun onTextViewExpanded(byUser: Boolean)
            fun onTextViewCollapsed(byUser: Boolean)
            fun onHyperlinkClick()
        }
    }
}
