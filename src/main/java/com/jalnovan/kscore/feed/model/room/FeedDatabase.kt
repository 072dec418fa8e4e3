/*
 * Gives the app a single Room database in the file ks_feed.db, with its feed DAO.
 */
package com.jalnovan.kscore.feed.model.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class FeedDatabase : RoomDatabase() {
    abstract fun feedDao(): FeedDao

    companion object {
        @Volatile
        private var instance: FeedDatabase? = null

        /**
         * The volatile read skips the lock once a database exists, and the second check inside
         * synchronized stops two threads from each building one.
         */
        fun getInstance(context: Context): FeedDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, FeedDatabase::class.java, "ks_feed.db")
                .build().also { instance = it }
        }
    }
}
