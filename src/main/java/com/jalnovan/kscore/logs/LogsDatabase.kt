/*
 * Gives the app one Room database file, ks_logs.db, whose logDao reads and writes log rows.
 */
package com.jalnovan.kscore.logs

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class LogsDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao

    companion object {
        @Volatile
        private var instance: LogsDatabase? = null

        /**
         * Checked again inside the lock so that two first callers build only one instance;
         * applicationContext avoids holding on to an activity.
         */
        fun getInstance(context: Context): LogsDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, LogsDatabase::class.java, "ks_logs.db")
                .build().also { instance = it }
        }
    }
}
