/*
 * Two update alerts, mandatory and optional, each with its texts, maxAppVersion and
 * daysToDisplayAgain, defaulting to empty and zero.
 */
package com.evdelio.mako.model

data class VersionControlAlert(
    val mandatory: Alert = Alert(),
    val optional: Alert = Alert(),
) {
    data class Alert(
        val title: String = "",
        val subtitle: String = "",
        val updateButton: String = "",
        val cancelButton: String = "",
        val maxAppVersion: Int = 0,
        val daysToDisplayAgain: Int = 0,
    )
}
