/*
 * Stores FeedItem objects as rows of `feed_table` in a Room database and reads them back. Writes
 * go through two adapters built once in init. One deletes a row by its `vcmId` key. The other is
 * an upsert that runs an INSERT and, on a key conflict, an UPDATE. Reads run `SELECT *`, find each
 * column by name, and rebuild every row into a FeedItem, including its nested ExternalLink and
 * Video. A single KsConverters instance turns type, theme, author list and place into text on the
 * way in and back again on the way out. Queries are returned as Flows that re-run when
 * `feed_table` changes, while writes are suspending calls.
 */
package com.jalnovan.kscore.feed.model.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.jalnovan.kscore.feed.model.Author
import com.jalnovan.kscore.feed.model.ExternalLink
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.Place
import com.jalnovan.kscore.feed.model.Video
import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.helpers.KsConverters
import com.jalnovan.kscore.theme.Theme

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Quiets the compiler warnings that the double-underscore field names, the underscore-prefixed
 * locals and the explicit `public` modifiers would otherwise raise.
 */
@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "LocalVariableName",
    "RedundantVisibilityModifier",
)
/**
 * Every statement in this class runs against the RoomDatabase passed here, so the DAO is tied to
 * that one database for its whole life.
 */
public class FeedDao_Impl(
    __db: RoomDatabase,
) : FeedDao {
    /**
     * Supplies the connections for every read and write, and is also what the Flows returned by
     * the query methods watch for table changes.
     */
    private val __db: RoomDatabase

    /**
     * Built directly by this class rather than supplied through the database builder, which is why
     * getRequiredConverters at the bottom returns an empty list.
     */
    private val __ksConverters: KsConverters = KsConverters()

    /**
     * Matches rows by primary key only, so every field of the passed FeedItem except `vcmId` is
     * ignored when deleting.
     */
    private val __deleteAdapterOfFeedItem: EntityDeleteOrUpdateAdapter<FeedItem>

    private val __upsertAdapterOfFeedItem: EntityUpsertAdapter<FeedItem>
    init {
        this.__db = __db
        // Binds a single parameter, so a FeedItem whose `vcmId` is in no row deletes nothing and
        // raises no error.
        this.__deleteAdapterOfFeedItem = object : EntityDeleteOrUpdateAdapter<FeedItem>() {
            protected override fun createQuery(): String {
                return "DELETE FROM `feed_table` WHERE `vcmId` = ?"
            }

            protected override fun bind(statement: SQLiteStatement, entity: FeedItem) {
                statement.bindText(1, entity.vcmId)
            }
        }
        // Pairs an insert adapter with an update adapter: the INSERT runs first, and only when it
        // fails on a unique-key conflict does the UPDATE below run. The row is therefore updated
        // in place rather than replaced.
        this.__upsertAdapterOfFeedItem = EntityUpsertAdapter<FeedItem>(object : EntityInsertAdapter<FeedItem>() {
            // The 22 column names here must stay in the same order as the bind indexes in the
            // method below; adding a column means changing both.
            protected override fun createQuery(): String = "INSERT INTO `feed_table` (`vcmId`,`type`,`firstFrameImage`,`publishDate`,`updateDate`,`title`,`description`,`shareUrl`,`feedUrl`,`savedDate`,`progress`,`importance`,`promoTag`,`flach`,`authors`,`defaultAuthorLogo`,`externalLink_url`,`externalLink_text`,`externalLink_place`,`externalLink_domoClick`,`video_domoPlay`,`video_videoUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Four fields pass through KsConverters and are stored as text: type, flach, authors
            // and place. `progress` and `importance` are widened to Long because SQLite integers
            // are bound as 64-bit values.
            protected override fun bind(statement: SQLiteStatement, entity: FeedItem) {
                statement.bindText(1, entity.vcmId)
                statement.bindText(2, __ksConverters.fromFeedItemType(entity.type))
                statement.bindText(3, entity.firstFrameImage)
                statement.bindLong(4, entity.publishDate)
                statement.bindLong(5, entity.updateDate)
                statement.bindText(6, entity.title)
                statement.bindText(7, entity.description)
                statement.bindText(8, entity.shareUrl)
                statement.bindText(9, entity.feedUrl)
                statement.bindLong(10, entity.savedDate)
                statement.bindLong(11, entity.progress.toLong())
                statement.bindLong(12, entity.importance.toLong())
                statement.bindText(13, entity.promoTag)
                statement.bindText(14, __ksConverters.fromThemeString(entity.flach))
                statement.bindText(15, __ksConverters.fromAuthorListToString(entity.authors))
                statement.bindText(16, entity.defaultAuthorLogo)
                // The embedded ExternalLink and Video are flattened into columns carrying an
                // `externalLink_` or `video_` prefix rather than stored as one value.
                val _tmpExternalLink: ExternalLink = entity.externalLink
                statement.bindText(17, _tmpExternalLink.url)
                statement.bindText(18, _tmpExternalLink.text)
                statement.bindText(19, __ksConverters.fromPlace(_tmpExternalLink.place))
                statement.bindText(20, _tmpExternalLink.domoClick)
                val _tmpVideo: Video = entity.video
                statement.bindText(21, _tmpVideo.domoPlay)
                statement.bindText(22, _tmpVideo.videoUrl)
            }
        }, object : EntityDeleteOrUpdateAdapter<FeedItem>() {
            // Sets every column, including the key itself, and matches on the old key. This gives
            // 23 placeholders, one more than the INSERT.
            protected override fun createQuery(): String = "UPDATE `feed_table` SET `vcmId` = ?,`type` = ?,`firstFrameImage` = ?,`publishDate` = ?,`updateDate` = ?,`title` = ?,`description` = ?,`shareUrl` = ?,`feedUrl` = ?,`savedDate` = ?,`progress` = ?,`importance` = ?,`promoTag` = ?,`flach` = ?,`authors` = ?,`defaultAuthorLogo` = ?,`externalLink_url` = ?,`externalLink_text` = ?,`externalLink_place` = ?,`externalLink_domoClick` = ?,`video_domoPlay` = ?,`video_videoUrl` = ? WHERE `vcmId` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: FeedItem) {
                // Indexes 1 to 22 repeat the insert binding exactly, so any change to one bind
                // method must be copied to the other.
                statement.bindText(1, entity.vcmId)
                statement.bindText(2, __ksConverters.fromFeedItemType(entity.type))
                statement.bindText(3, entity.firstFrameImage)
                statement.bindLong(4, entity.publishDate)
                statement.bindLong(5, entity.updateDate)
                statement.bindText(6, entity.title)
                statement.bindText(7, entity.description)
                statement.bindText(8, entity.shareUrl)
                statement.bindText(9, entity.feedUrl)
                statement.bindLong(10, entity.savedDate)
                statement.bindLong(11, entity.progress.toLong())
                statement.bindLong(12, entity.importance.toLong())
                statement.bindText(13, entity.promoTag)
                statement.bindText(14, __ksConverters.fromThemeString(entity.flach))
                statement.bindText(15, __ksConverters.fromAuthorListToString(entity.authors))
                statement.bindText(16, entity.defaultAuthorLogo)
                val _tmpExternalLink: ExternalLink = entity.externalLink
                statement.bindText(17, _tmpExternalLink.url)
                statement.bindText(18, _tmpExternalLink.text)
                statement.bindText(19, __ksConverters.fromPlace(_tmpExternalLink.place))
                statement.bindText(20, _tmpExternalLink.domoClick)
                val _tmpVideo: Video = entity.video
                statement.bindText(21, _tmpVideo.domoPlay)
                statement.bindText(22, _tmpVideo.videoUrl)
                // Fills the WHERE placeholder with the same `vcmId` as index 1, so an update never
                // changes a row's key.
                statement.bindText(23, entity.vcmId)
            }
        })
    }

    /**
     * Runs as a write inside a transaction. The count of deleted rows from `handle` is thrown
     * away, so callers cannot tell whether anything was removed.
     */
    public override suspend fun deleteItem(feedItem: FeedItem): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfFeedItem.handle(_connection, feedItem)
    }

    /**
     * Runs as a write inside a transaction, so the INSERT attempt and any fallback UPDATE commit
     * or roll back together.
     */
    public override suspend fun upsertFeedItem(feedItem: FeedItem): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfFeedItem.upsert(_connection, feedItem)
    }

    /**
     * Emits the whole table as a list and emits again after any write to `feed_table`. An empty
     * table gives an empty list, not an error.
     */
    public override fun getFeedItems(): Flow<List<FeedItem>> {
        val _sql: String = "SELECT * FROM feed_table"
        // `false` means the read is not wrapped in a transaction. The array names the tables whose
        // changes make the Flow re-run the block.
        return createFlow(__db, false, arrayOf("feed_table")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are looked up by name because the column order of `SELECT *` follows the
                // table's schema. A column missing from the schema throws here, before any row is
                // read.
                val _columnIndexOfVcmId: Int = getColumnIndexOrThrow(_stmt, "vcmId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfFirstFrameImage: Int = getColumnIndexOrThrow(_stmt, "firstFrameImage")
                val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
                val _columnIndexOfUpdateDate: Int = getColumnIndexOrThrow(_stmt, "updateDate")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfShareUrl: Int = getColumnIndexOrThrow(_stmt, "shareUrl")
                val _columnIndexOfFeedUrl: Int = getColumnIndexOrThrow(_stmt, "feedUrl")
                val _columnIndexOfSavedDate: Int = getColumnIndexOrThrow(_stmt, "savedDate")
                val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
                val _columnIndexOfImportance: Int = getColumnIndexOrThrow(_stmt, "importance")
                val _columnIndexOfPromoTag: Int = getColumnIndexOrThrow(_stmt, "promoTag")
                val _columnIndexOfFlach: Int = getColumnIndexOrThrow(_stmt, "flach")
                val _columnIndexOfAuthors: Int = getColumnIndexOrThrow(_stmt, "authors")
                val _columnIndexOfDefaultAuthorLogo: Int = getColumnIndexOrThrow(_stmt, "defaultAuthorLogo")
                val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "externalLink_url")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "externalLink_text")
                val _columnIndexOfPlace: Int = getColumnIndexOrThrow(_stmt, "externalLink_place")
                val _columnIndexOfDomoClick: Int = getColumnIndexOrThrow(_stmt, "externalLink_domoClick")
                val _columnIndexOfDomoPlay: Int = getColumnIndexOrThrow(_stmt, "video_domoPlay")
                val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "video_videoUrl")
                val _result: MutableList<FeedItem> = mutableListOf()
                // Each `step` moves to the next row and returns false after the last one, so the
                // loop adds exactly one FeedItem per row.
                while (_stmt.step()) {
                    val _tmpVcmId: String
                    _tmpVcmId = _stmt.getText(_columnIndexOfVcmId)
                    val _tmpType: FeedItemType?
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfType)
                    // The stored text goes back through the converter that wrote it, and the
                    // result is typed nullable.
                    _tmpType = __ksConverters.toFeedItemType(_tmp)
                    val _tmpFirstFrameImage: String
                    _tmpFirstFrameImage = _stmt.getText(_columnIndexOfFirstFrameImage)
                    val _tmpPublishDate: Long
                    _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
                    val _tmpUpdateDate: Long
                    _tmpUpdateDate = _stmt.getLong(_columnIndexOfUpdateDate)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpShareUrl: String
                    _tmpShareUrl = _stmt.getText(_columnIndexOfShareUrl)
                    val _tmpFeedUrl: String
                    _tmpFeedUrl = _stmt.getText(_columnIndexOfFeedUrl)
                    val _tmpSavedDate: Long
                    _tmpSavedDate = _stmt.getLong(_columnIndexOfSavedDate)
                    val _tmpProgress: Int
                    // Converts back to Int. Values that were written from an Int come back
                    // unchanged, while a stored value outside the Int range would wrap.
                    _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
                    val _tmpImportance: Int
                    _tmpImportance = _stmt.getLong(_columnIndexOfImportance).toInt()
                    val _tmpPromoTag: String
                    _tmpPromoTag = _stmt.getText(_columnIndexOfPromoTag)
                    val _tmpFlach: Theme?
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfFlach)
                    // Reverses the `fromThemeString` conversion used at bind index 14.
                    _tmpFlach = __ksConverters.fromStringToTheme(_tmp_1)
                    val _tmpAuthors: List<Author>
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfAuthors)
                    // Rebuilds the author list from the single text column that
                    // `fromAuthorListToString` filled when the row was written.
                    _tmpAuthors = __ksConverters.fromStringToAuthorList(_tmp_2)
                    val _tmpDefaultAuthorLogo: String
                    _tmpDefaultAuthorLogo = _stmt.getText(_columnIndexOfDefaultAuthorLogo)
                    val _tmpExternalLink: ExternalLink
                    val _tmpUrl: String
                    _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    val _tmpPlace: Place?
                    val _tmp_3: String
                    _tmp_3 = _stmt.getText(_columnIndexOfPlace)
                    _tmpPlace = __ksConverters.toPlace(_tmp_3)
                    val _tmpDomoClick: String
                    _tmpDomoClick = _stmt.getText(_columnIndexOfDomoClick)
                    // Rebuilds the nested object from its four prefixed columns, with the place
                    // text decoded by `toPlace`.
                    _tmpExternalLink = ExternalLink(_tmpUrl,_tmpText,_tmpPlace,_tmpDomoClick)
                    val _tmpVideo: Video
                    val _tmpDomoPlay: String
                    _tmpDomoPlay = _stmt.getText(_columnIndexOfDomoPlay)
                    val _tmpVideoUrl: String
                    _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
                    _tmpVideo = Video(_tmpDomoPlay,_tmpVideoUrl)
                    // Arguments are positional and do not follow column order: `externalLink` and
                    // `video` come before `flach`, `authors` and `defaultAuthorLogo`. Reordering
                    // the FeedItem constructor must be matched here.
                    _result.add(FeedItem(_tmpVcmId,_tmpType,_tmpFirstFrameImage,_tmpPublishDate,_tmpUpdateDate,_tmpTitle,_tmpDescription,_tmpShareUrl,_tmpFeedUrl,_tmpSavedDate,_tmpProgress,_tmpImportance,_tmpPromoTag,_tmpExternalLink,_tmpVideo,_tmpFlach,_tmpAuthors,_tmpDefaultAuthorLogo))
                }
                // The finished list is the lambda's result and becomes the Flow's next emission.
                _result
            } finally {
                // Runs even if a converter throws partway through the rows, so the prepared
                // statement is always released.
                _stmt.close()
            }
        }
    }

    /**
     * Keeps only rows saved strictly after the cutoff. With `afterInMillis` = 1000, a row saved at
     * 1000 is left out and one saved at 1001 is kept.
     */
    public override fun getFilteredFeedItems(afterInMillis: Long): Flow<List<FeedItem>> {
        val _sql: String = "SELECT * FROM feed_table WHERE feed_table.savedDate > ?"
        return createFlow(__db, false, arrayOf("feed_table")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // SQLite parameters start at 1, and this binds the only `?` in the query.
                _stmt.bindLong(_argIndex, afterInMillis)
                // The column lookup and row mapping from here down repeat getFeedItems line for
                // line, so any schema change must be made in both places.
                val _columnIndexOfVcmId: Int = getColumnIndexOrThrow(_stmt, "vcmId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfFirstFrameImage: Int = getColumnIndexOrThrow(_stmt, "firstFrameImage")
                val _columnIndexOfPublishDate: Int = getColumnIndexOrThrow(_stmt, "publishDate")
                val _columnIndexOfUpdateDate: Int = getColumnIndexOrThrow(_stmt, "updateDate")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfShareUrl: Int = getColumnIndexOrThrow(_stmt, "shareUrl")
                val _columnIndexOfFeedUrl: Int = getColumnIndexOrThrow(_stmt, "feedUrl")
                val _columnIndexOfSavedDate: Int = getColumnIndexOrThrow(_stmt, "savedDate")
                val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
                val _columnIndexOfImportance: Int = getColumnIndexOrThrow(_stmt, "importance")
                val _columnIndexOfPromoTag: Int = getColumnIndexOrThrow(_stmt, "promoTag")
                val _columnIndexOfFlach: Int = getColumnIndexOrThrow(_stmt, "flach")
                val _columnIndexOfAuthors: Int = getColumnIndexOrThrow(_stmt, "authors")
                val _columnIndexOfDefaultAuthorLogo: Int = getColumnIndexOrThrow(_stmt, "defaultAuthorLogo")
                val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "externalLink_url")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "externalLink_text")
                val _columnIndexOfPlace: Int = getColumnIndexOrThrow(_stmt, "externalLink_place")
                val _columnIndexOfDomoClick: Int = getColumnIndexOrThrow(_stmt, "externalLink_domoClick")
                val _columnIndexOfDomoPlay: Int = getColumnIndexOrThrow(_stmt, "video_domoPlay")
                val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "video_videoUrl")
                val _result: MutableList<FeedItem> = mutableListOf()
                while (_stmt.step()) {
                    val _tmpVcmId: String
                    _tmpVcmId = _stmt.getText(_columnIndexOfVcmId)
                    val _tmpType: FeedItemType?
                    val _tmp: String
                    _tmp = _stmt.getText(_columnIndexOfType)
                    _tmpType = __ksConverters.toFeedItemType(_tmp)
                    val _tmpFirstFrameImage: String
                    _tmpFirstFrameImage = _stmt.getText(_columnIndexOfFirstFrameImage)
                    val _tmpPublishDate: Long
                    _tmpPublishDate = _stmt.getLong(_columnIndexOfPublishDate)
                    val _tmpUpdateDate: Long
                    _tmpUpdateDate = _stmt.getLong(_columnIndexOfUpdateDate)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpDescription: String
                    _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    val _tmpShareUrl: String
                    _tmpShareUrl = _stmt.getText(_columnIndexOfShareUrl)
                    val _tmpFeedUrl: String
                    _tmpFeedUrl = _stmt.getText(_columnIndexOfFeedUrl)
                    val _tmpSavedDate: Long
                    _tmpSavedDate = _stmt.getLong(_columnIndexOfSavedDate)
                    val _tmpProgress: Int
                    _tmpProgress = _stmt.getLong(_columnIndexOfProgress).toInt()
                    val _tmpImportance: Int
                    _tmpImportance = _stmt.getLong(_columnIndexOfImportance).toInt()
                    val _tmpPromoTag: String
                    _tmpPromoTag = _stmt.getText(_columnIndexOfPromoTag)
                    val _tmpFlach: Theme?
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfFlach)
                    _tmpFlach = __ksConverters.fromStringToTheme(_tmp_1)
                    val _tmpAuthors: List<Author>
                    val _tmp_2: String
                    _tmp_2 = _stmt.getText(_columnIndexOfAuthors)
                    _tmpAuthors = __ksConverters.fromStringToAuthorList(_tmp_2)
                    val _tmpDefaultAuthorLogo: String
                    _tmpDefaultAuthorLogo = _stmt.getText(_columnIndexOfDefaultAuthorLogo)
                    val _tmpExternalLink: ExternalLink
                    val _tmpUrl: String
                    _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    val _tmpPlace: Place?
                    val _tmp_3: String
                    _tmp_3 = _stmt.getText(_columnIndexOfPlace)
                    _tmpPlace = __ksConverters.toPlace(_tmp_3)
                    val _tmpDomoClick: String
                    _tmpDomoClick = _stmt.getText(_columnIndexOfDomoClick)
                    _tmpExternalLink = ExternalLink(_tmpUrl,_tmpText,_tmpPlace,_tmpDomoClick)
                    val _tmpVideo: Video
                    val _tmpDomoPlay: String
                    _tmpDomoPlay = _stmt.getText(_columnIndexOfDomoPlay)
                    val _tmpVideoUrl: String
                    _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
                    _tmpVideo = Video(_tmpDomoPlay,_tmpVideoUrl)
                    _result.add(FeedItem(_tmpVcmId,_tmpType,_tmpFirstFrameImage,_tmpPublishDate,_tmpUpdateDate,_tmpTitle,_tmpDescription,_tmpShareUrl,_tmpFeedUrl,_tmpSavedDate,_tmpProgress,_tmpImportance,_tmpPromoTag,_tmpExternalLink,_tmpVideo,_tmpFlach,_tmpAuthors,_tmpDefaultAuthorLogo))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes rows saved strictly before the cutoff and returns how many went. With
     * `beforeInMillis` = 5000 and rows saved at 4999 and 5000, one row is deleted and 1 is
     * returned.
     */
    public override suspend fun deleteOldEntries(beforeInMillis: Long): Int = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM feed_table WHERE savedDate < ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, beforeInMillis)
            // A DELETE yields no rows, so one `step` call carries out the whole statement.
            _stmt.step()
            // Reads the change count of the most recent statement on this same connection. It must
            // come right after `step`, before any other statement runs on that connection.
            getTotalChangedRows(_connection)
        } finally {
            // The statement is closed whether the delete succeeds or throws, and in both cases the
            // transaction is ended by `performSuspending`.
            _stmt.close()
        }
    }

    /**
     * Returns no converter classes, because the KsConverters this DAO uses is created in the field
     * above rather than provided by the database.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
