/*
 * Play-event actions; value, not the mixed-case name, is the string sent, so SkipForward sends
 * skip_forward.
 */
package com.jalnovan.kscore.ksplayer.helpers

/**
 * value is what a report carries.
 */
enum class ActionReport(val value: String) {
    none(""), play("play"), pause("pause"), resume("resume"), stop("stop"), share("share"),
    change_display("change_display"), SkipForward("skip_forward"), SkipBackward("skip_backward"),
    live_rt("live_rt"), adStart("ad_start"), mute("mute"), unmute("unmute"), finish("finish"),
}
