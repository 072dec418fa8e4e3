/*
 * Four interstitial switches named after screens, each false unless set.
 */
package com.evdelio.mako.model

data class InterstitialOptions(
    val lobbyEnable: Boolean = false,
    val sectionsEnable: Boolean = false,
    val whatsappReportEnable: Boolean = false,
    val settingsEnable: Boolean = false,
)
