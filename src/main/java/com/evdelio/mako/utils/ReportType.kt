/*
 * Two report kinds that separate the after-interstitial case from the no-interstitial case.
 */
package com.evdelio.mako.utils

enum class ReportType {
    AFTER_INTERSTITIAL,
    NO_INTERSTITIAL
}
