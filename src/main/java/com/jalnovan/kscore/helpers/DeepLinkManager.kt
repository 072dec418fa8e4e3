/*
 * A process-wide holder of launch state: the link as an observable flow, plus a push id and two
 * flags. Each of these has both a Kotlin property and Java-style accessors. reset returns all four
 * to a cleared link, zero and false.
 */
package com.jalnovan.kscore.helpers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The link (or push) the app was opened with, kept until a screen has handled and reported it.
 */
object DeepLinkManager {
    private val _url = MutableStateFlow("")
    val url: StateFlow<String> = _url.asStateFlow()

    /**
     * Renamed so the generated accessors do not clash on the JVM with getPushId and setPushId
     * below.
     */
    @get:JvmName("pushIdValue")
    @set:JvmName("pushIdValue")
    var pushId = 0

    /**
     * Renamed for the same reason, a clash with setShouldReportFromLobby.
     */
    @set:JvmName("shouldReportFromLobbyValue")
    var shouldReportFromLobby = false

    var openedByLink = false
        private set

    fun getPushId(): Int = pushId

    fun setPushId(pushId: Int) {
        this.pushId = pushId
    }

    fun setShouldReportFromLobby(value: Boolean) {
        shouldReportFromLobby = value
    }

    fun setOpenedByLink(openedByLink: Boolean) {
        this.openedByLink = openedByLink
    }

    fun updateUrl(url: String) {
        _url.value = url
    }

    /**
     * A blank link, not only an empty one, counts as no link.
     */
    fun isUrlEmpty(): Boolean = _url.value.isBlank()

    fun clearUrl() {
        _url.value = ""
    }

    fun reset() {
        clearUrl()
        pushId = 0
        shouldReportFromLobby = false
        openedByLink = false
    }
}
