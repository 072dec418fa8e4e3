/*
 * Tags for the settings buttons; none is SettingsItem's default tag.
 */
package com.evdelio.mako.model

enum class SettingsButtonTag {
    none, notifications, rate, whatsApp, privacy, contact_us
}
