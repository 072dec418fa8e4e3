/*
 * One report field: whether it is mandatory, and its value, which stays at none until set.
 */
package com.jalnovan.kscore.ksmeasurements.model.schema

import com.jalnovan.kscore.ksmeasurements.helpers.CustomReportValue

class SchemaObject(val mandatory: Boolean) {
    @get:JvmName("reportValue")
    var reportValue: Any = CustomReportValue.none

    fun getReportValue(): Any = reportValue
}
