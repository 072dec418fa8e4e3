package com.jalnovan.kscore.ksmeasurements.helpers

/**
 * none: the field was not set; error: a mandatory field that stayed unset.
 */
enum class CustomReportValue { none, error }
