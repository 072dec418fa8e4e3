package com.jalnovan.kscore.ksplayer.helpers

/**
 * Where a link opens; names match the upper-cased "openIn" of the content.
 */
enum class OpenInType { NONE, INTERNAL, ARTICLE, NOHEADER, PLAYER, LOBBY, WEBVIEW, EXTERNAL, FEED, TALKBACKS, SETTINGS }
