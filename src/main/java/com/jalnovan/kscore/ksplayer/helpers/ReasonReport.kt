/*
 * Why an action happened; value is what is sent, so appBackground goes out as app_background.
 */
package com.jalnovan.kscore.ksplayer.helpers

enum class ReasonReport(val value: String) {
    none(""), user("user"), auto("auto"), scroll("scroll"), swipe("swipe"), appBackground("app_background"),
    share("share"), dvr("dvr"), back("back"),
}
