package com.jalnovan.kscore.logs

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first

/**
 * The app's log kept on the device (the escape room sends it). The app makes one with
 * LogsRepository(applicationContext) (MyApplication.logsRepo); the player writes to the same log.
 */
class LogsRepository(private val logDao: LogDao) {

    constructor(context: Context) : this(LogsDatabase.getInstance(context).logDao())

    suspend fun log(logType: Int, key: String, value: String) =
        logDao.insertLog(KsLog(timestamp = System.currentTimeMillis(), logType = logType, key = key, value = value))

    /**
     * The general, player and history logs as text, one line a log.
     */
    suspend fun asText(): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return listOf(
            "general" to logDao.getLast200Logs().first(),
            "player" to logDao.getPlayerLogs().first(),
            "history" to logDao.getHistoryLogs().first(),
        ).joinToString("\n\n") { (title, logs) ->
            "$title:\n" + logs.joinToString("\n") { "${format.format(Date(it.timestamp))} ${it.key}: ${it.value}" }
        }
    }

    companion object {
        const val PLAYER = 1
    }
}
