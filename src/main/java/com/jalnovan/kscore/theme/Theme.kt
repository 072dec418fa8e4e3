package com.jalnovan.kscore.theme

/**
 * How a piece of text shows: its text, colours (strings for Color.parseColor), marked character
 * ranges, and an image or link where the text is one.
 */
data class Theme(
    val text: String = "",
    val textColor: String = "",
    val backgroundColor: String = "",
    val markerColor: String = "",
    val markedCharacters: List<MarkedCharacters> = listOf(),
    val picUrl: String = "",
    val url: String = "",
    val timestamp: Long = 0,
) {
    constructor(text: String, color: String) : this(text = text, textColor = color)
}

data class MarkedCharacters(val startCharacter: Int = 0, val endCharacter: Int = 0)
