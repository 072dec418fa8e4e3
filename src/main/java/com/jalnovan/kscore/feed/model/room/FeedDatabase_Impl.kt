/*
 * Gives Room what it needs to open ks_feed.db: the feed_table schema, the identity hash it stores,
 * an invalidation tracker for that table and a lazily made FeedDao_Impl. Room calls
 * createOpenDelegate when it opens the file. On a new file createAllTables makes the tables and
 * writes the hash, and each open runs onOpen, which starts the invalidation tracker so observers
 * of feed_table learn of writes.
 */
package com.jalnovan.kscore.feed.model.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Room's database class for FeedDatabase, written by hand in the shape Room 2.7 generates.
 */
class FeedDatabase_Impl : FeedDatabase() {
    /**
     * The DAO is made on first use and the same instance is returned afterwards.
     */
    private val _feedDao: Lazy<FeedDao> = lazy { FeedDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate =
        object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // Every column is NOT NULL; the ExternalLink and Video fields are flattened into
                // columns with externalLink_ and video_ prefixes, authors is a single TEXT column,
                // and vcmId as primary key allows at most one row per item.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `feed_table` (`vcmId` TEXT NOT NULL, `type` TEXT NOT NULL, `firstFrameImage` TEXT NOT NULL, `publishDate` INTEGER NOT NULL, `updateDate` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `shareUrl` TEXT NOT NULL, `feedUrl` TEXT NOT NULL, `savedDate` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `importance` INTEGER NOT NULL, `promoTag` TEXT NOT NULL, `flach` TEXT NOT NULL, `authors` TEXT NOT NULL, `defaultAuthorLogo` TEXT NOT NULL, `externalLink_url` TEXT NOT NULL, `externalLink_text` TEXT NOT NULL, `externalLink_place` TEXT NOT NULL, `externalLink_domoClick` TEXT NOT NULL, `video_domoPlay` TEXT NOT NULL, `video_videoUrl` TEXT NOT NULL, PRIMARY KEY(`vcmId`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the identity hash in room_master_table, where Room reads it back on later
                // opens.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Drops only feed_table; room_master_table is left in place.
                connection.execSQL("DROP TABLE IF EXISTS `feed_table`")
            }

            override fun onCreate(connection: SQLiteConnection) {}
            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {}
            override fun onPostMigrate(connection: SQLiteConnection) {}
            // Accepts the stored schema without comparing its columns with the CREATE statement
            // above.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult =
                RoomOpenDelegate.ValidationResult(true, null)
        }

    /**
     * Tracks feed_table alone, with no shadow tables or views.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "feed_table")

    override fun clearAllTables() {
        super.performClear(true, "feed_table")
    }

    /**
     * Lets Room match the converters FeedDao_Impl needs against the ones added to the database
     * builder.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mutableMapOf(FeedDao::class to FeedDao_Impl.getRequiredConverters())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = mutableListOf()

    override fun feedDao(): FeedDao = _feedDao.value

    private companion object {
        const val IDENTITY_HASH = "ks-feed-1"
    }
}
