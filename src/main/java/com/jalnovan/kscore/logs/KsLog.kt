package com.jalnovan.kscore.logs

/**
 * One line of the app's log (table log_table); logType: 0 general, 1 player, 2 history.
 */
data class KsLog(
    val id: Int = 0,
    val timestamp: Long,
    val logType: Int,
    val key: String,
    val value: String,
)
