/*
 * Reads and writes KsLog rows: suspend calls change the table, and the get calls return Flows of
 * row lists.
 */
package com.jalnovan.kscore.logs

import kotlinx.coroutines.flow.Flow

interface LogDao {
    suspend fun deleteLog(log: KsLog)
    suspend fun insertLog(log: KsLog)
    fun getLogs(): Flow<List<KsLog>>
    fun getLast200Logs(): Flow<List<KsLog>>
    fun getPlayerLogs(): Flow<List<KsLog>>
    fun getHistoryLogs(): Flow<List<KsLog>>
    suspend fun clearDB()
    suspend fun clearAllOfType(type: Int)
}
