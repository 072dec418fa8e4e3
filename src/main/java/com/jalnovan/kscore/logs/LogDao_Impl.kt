/*
 * Maps KsLog entities to rows of log_table in a Room database. A delete adapter and an upsert
 * adapter hold the SQL and binding for writes of one entity, while the other methods prepare and
 * run their own statements. Writes suspend inside performSuspending on a writable connection in a
 * transaction. Each read returns a Flow from createFlow that watches log_table, so any write
 * through this class, the bulk deletes included, makes open flows run their query again and emit a
 * fresh list. The reads differ only in their WHERE, ORDER BY and LIMIT clauses, and all of them
 * build KsLog objects with the same column mapping.
 */
package com.jalnovan.kscore.logs

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
class LogDao_Impl(
  __db: RoomDatabase,
) : LogDao {
  /**
   * Database from the constructor; every write and every flow runs through it.
   */
  private val __db: RoomDatabase

  /**
   * Matches on id alone, so the entity's other fields are ignored: a KsLog with a matching id but
   * stale values still removes the row.
   */
  private val __deleteAdapterOfKsLog: EntityDeleteOrUpdateAdapter<KsLog>

  private val __upsertAdapterOfKsLog: EntityUpsertAdapter<KsLog>
  init {
    this.__db = __db
    this.__deleteAdapterOfKsLog = object : EntityDeleteOrUpdateAdapter<KsLog>() {
      protected override fun createQuery(): String = "DELETE FROM `log_table` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: KsLog) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    // Room's upsert tries the insert first and, if that fails on a unique constraint, runs the
    // update statement for the same entity, so insertLog both adds new logs and overwrites one
    // whose id already exists.
    this.__upsertAdapterOfKsLog = EntityUpsertAdapter<KsLog>(object : EntityInsertAdapter<KsLog>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an entity not yet saved is inserted without an
      // explicit key, which an integer primary key lets SQLite fill in; any nonzero id is inserted
      // as given.
      protected override fun createQuery(): String = "INSERT INTO `log_table` (`id`,`timestamp`,`logType`,`key`,`value`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: KsLog) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timestamp)
        statement.bindLong(3, entity.logType.toLong())
        statement.bindText(4, entity.key)
        statement.bindText(5, entity.value)
      }
    }, object : EntityDeleteOrUpdateAdapter<KsLog>() {
      protected override fun createQuery(): String = "UPDATE `log_table` SET `id` = ?,`timestamp` = ?,`logType` = ?,`key` = ?,`value` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: KsLog) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timestamp)
        statement.bindLong(3, entity.logType.toLong())
        statement.bindText(4, entity.key)
        statement.bindText(5, entity.value)
        // The same id fills both SET and WHERE, so the key never changes: an entity with id 7
        // rewrites the row with id 7, and that row keeps id 7.
        statement.bindLong(6, entity.id.toLong())
      }
    })
  }

  /**
   * false asks for a connection that is not read-only and true wraps the call in a transaction; if
   * no row has the log's id, nothing is deleted.
   */
  public override suspend fun deleteLog(log: KsLog): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfKsLog.handle(_connection, log)
  }

  public override suspend fun insertLog(log: KsLog): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfKsLog.upsert(_connection, log)
  }

  public override fun getLogs(): Flow<List<KsLog>> {
    val _sql: String = "SELECT * FROM log_table WHERE logType = 0 ORDER BY timestamp ASC"
    // createFlow runs the lambda when collection starts and again each time log_table is
    // invalidated, and emits the list the lambda returns; false means the query is not wrapped in
    // a transaction.
    return createFlow(__db, false, arrayOf("log_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name once per run, so the column order of SELECT * does not
        // matter; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLogType: Int = getColumnIndexOrThrow(_stmt, "logType")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<KsLog> = mutableListOf()
        // step moves to the next row and returns false after the last, so an empty table yields an
        // empty list rather than null.
        while (_stmt.step()) {
          val _item: KsLog
          val _tmpId: Int
          // The column is read as a 64-bit value and narrowed to the Int that KsLog takes.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpLogType: Int
          _tmpLogType = _stmt.getLong(_columnIndexOfLogType).toInt()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          _item = KsLog(_tmpId,_tmpTimestamp,_tmpLogType,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a lookup or read throws, so the prepared statement never outlives this
        // run of the query.
        _stmt.close()
      }
    }
  }

  public override fun getLast200Logs(): Flow<List<KsLog>> {
    // Newest first and capped: with 250 rows of type 0 the list holds the 200 with the largest
    // timestamps, in descending order, the reverse of getLogs.
    val _sql: String = "SELECT * FROM log_table WHERE logType = 0 ORDER BY timestamp DESC LIMIT 200"
    return createFlow(__db, false, arrayOf("log_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLogType: Int = getColumnIndexOrThrow(_stmt, "logType")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<KsLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: KsLog
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpLogType: Int
          _tmpLogType = _stmt.getLong(_columnIndexOfLogType).toInt()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          _item = KsLog(_tmpId,_tmpTimestamp,_tmpLogType,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPlayerLogs(): Flow<List<KsLog>> {
    // Same mapping as getLogs, but only rows whose logType is 1, oldest first.
    val _sql: String = "SELECT * FROM log_table WHERE logType = 1 ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("log_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLogType: Int = getColumnIndexOrThrow(_stmt, "logType")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<KsLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: KsLog
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpLogType: Int
          _tmpLogType = _stmt.getLong(_columnIndexOfLogType).toInt()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          _item = KsLog(_tmpId,_tmpTimestamp,_tmpLogType,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getHistoryLogs(): Flow<List<KsLog>> {
    // Same mapping again, restricted to logType 2, oldest first.
    val _sql: String = "SELECT * FROM log_table WHERE logType = 2 ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("log_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfLogType: Int = getColumnIndexOrThrow(_stmt, "logType")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<KsLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: KsLog
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpLogType: Int
          _tmpLogType = _stmt.getLong(_columnIndexOfLogType).toInt()
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: String
          _tmpValue = _stmt.getText(_columnIndexOfValue)
          _item = KsLog(_tmpId,_tmpTimestamp,_tmpLogType,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearDB(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM log_table"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step runs the whole DELETE; afterwards every open flow from this class emits an empty
      // list.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAllOfType(type: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM log_table WHERE logType = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The single placeholder takes the type. For example, 1 removes only the rows getPlayerLogs
      // reads, yet the flows for the other types also run again because invalidation works per
      // table, not per row; a type with no rows deletes nothing.
      _stmt.bindLong(_argIndex, type.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every KsLog field is read and bound directly as a long
     * or as text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
