package com.evdelio.mako.utils

/**
 * types of page types for the app
 */
enum class PageType {
    /**
     * A when expression over PageType must cover all nine constants or add else.
     */
    ARTICLE, CHROMETAB, PLAYER, NOHEADER, NONE, WEBVIEW, LOBBY, SETTINGS, FEED

}
