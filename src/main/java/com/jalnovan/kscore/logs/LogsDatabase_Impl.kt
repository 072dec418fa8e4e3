/*
 * Implements LogsDatabase for Room. Its open delegate creates log_table and Room's master table at
 * schema version 1, and it tracks log_table for invalidation. It hands out a single LogDao_Impl
 * built on first use. No migrations or auto-migration specs are declared, and the only converter
 * requirements are LogDao_Impl's.
 */
package com.jalnovan.kscore.logs

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Room's database class for LogsDatabase, written by hand in the shape Room 2.7 generates.
 */
class LogsDatabase_Impl : LogsDatabase() {
    /**
     * Lazy, so the DAO is built once, on the first logDao call.
     */
    private val _logDao: Lazy<LogDao> = lazy { LogDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate =
        object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // The columns mirror KsLog's fields.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `log_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `logType` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash in row 42, where Room reads it back when the file is
                // opened again.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `log_table`")
            }

            override fun onCreate(connection: SQLiteConnection) {}
            override fun onOpen(connection: SQLiteConnection) {
                // Runs on each open so that the Flow queries learn when log_table changes.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {}
            override fun onPostMigrate(connection: SQLiteConnection) {}
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
                RoomOpenDelegate.ValidationResult(true, null)
        }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "log_table")

    override fun clearAllTables() {
        super.performClear(true, "log_table")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mutableMapOf(LogDao::class to LogDao_Impl.getRequiredConverters())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = mutableListOf()

    override fun logDao(): LogDao = _logDao.value

    private companion object {
        const val IDENTITY_HASH = "ks-logs-1"
    }
}
