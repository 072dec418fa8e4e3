/*
 * Exercises the Room DAOs of the feed and logs databases on in-memory instances, each closed in a
 * finally block even when an assertion fails. The feed test saves through FeedLocalRepository with
 * explicit dates, replaces by vcmId, filters by a date and ages items out with keepLastDays. The
 * logs test checks timestamp order both ways, replacement on an existing id, text export, and
 * clearing by type and in full.
 */
package com.jalnovan.kscore

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.jalnovan.kscore.feed.model.Author
import com.jalnovan.kscore.feed.model.ExternalLink
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.feed.model.Place
import com.jalnovan.kscore.feed.model.room.FeedDatabase
import com.jalnovan.kscore.feed.model.room.FeedLocalRepository
import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.logs.KsLog
import com.jalnovan.kscore.logs.LogsDatabase
import com.jalnovan.kscore.logs.LogsRepository
import com.jalnovan.kscore.theme.MarkedCharacters
import com.jalnovan.kscore.theme.Theme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    @Test
    fun feedItemsRoundTripUpsertAndAgeOut() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), FeedDatabase::class.java).build()
        try {
            val dao = db.feedDao()
            val item = FeedItem(
                vcmId = "a", type = FeedItemType.mivzakim, title = "t",
                externalLink = ExternalLink("http://x", "go", Place.description, "{\"k\":1}"),
                flach = Theme(text = "f", markedCharacters = listOf(MarkedCharacters(1, 3)), timestamp = 5),
                authors = listOf(Author("n", Theme(url = "http://img"))),
            )
            val repo = FeedLocalRepository(dao)
            repo.save(item, savedDate = 1000)
            // The row read back equals the item with savedDate set, so the link, Theme and authors
            // fields all survive storage.
            assertEquals(listOf(item.copy(savedDate = 1000)), dao.getFeedItems().first())
            repo.save(item.copy(title = "t2"), savedDate = 2000)   // same key: updated in place
            // Saved at 10 * DAY, which is 864,000,000 ms.
            repo.save(FeedItem(vcmId = "b"), savedDate = 10 * DAY)
            // Two rows: a, now titled t2, and b with the default blank title.
            assertEquals(listOf("t2", ""), dao.getFeedItems().first().map { it.title })
            // With 2000, a (saved at exactly 2000) is not returned, while b is.
            assertEquals(listOf("b"), dao.getFilteredFeedItems(2000).first().map { it.vcmId })
            // 9 days kept at day 10: "a" (saved at 2 s) goes, "b" stays
            assertEquals(setOf("b"), repo.keepLastDays(9, now = 10 * DAY))
            assertEquals(listOf("b"), dao.getFeedItems().first().map { it.vcmId })
            // The same vcmId with another title still deletes b, so deletion goes by key.
            dao.deleteItem(FeedItem(vcmId = "b", title = "other"))
            assertTrue(dao.getFeedItems().first().isEmpty())
        } finally {
            db.close()
        }
    }

    @Test
    fun logsByTypeOrderAndClearing() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), LogsDatabase::class.java).build()
        try {
            val dao = db.logDao()
            dao.insertLog(KsLog(timestamp = 2, logType = 0, key = "k2", value = "v2"))
            dao.insertLog(KsLog(timestamp = 1, logType = 0, key = "k1", value = "v1"))
            dao.insertLog(KsLog(timestamp = 3, logType = LogsRepository.PLAYER, key = "p", value = "play"))
            // getLogs lists type 0 by ascending timestamp and getLast200Logs by descending
            // timestamp; neither returns the player entry.
            assertEquals(listOf("k1", "k2"), dao.getLogs().first().map { it.key })
            assertEquals(listOf("k2", "k1"), dao.getLast200Logs().first().map { it.key })
            val first = dao.getLogs().first().first()
            dao.insertLog(first.copy(value = "changed"))   // existing id: replaced, no new row
            // The replaced k1 keeps its first place.
            assertEquals(listOf("changed", "v2"), dao.getLogs().first().map { it.value })
            // asText includes the player entry in key: value form.
            assertTrue(LogsRepository(dao).asText().contains("p: play"))
            dao.clearAllOfType(0)
            // After clearing type 0 only the player entry remains, and getPlayerLogs returns it.
            assertEquals(listOf("p"), (dao.getLogs().first() + dao.getPlayerLogs().first()).map { it.key })
            dao.clearDB()
            // clearDB removes player entries too.
            assertTrue(dao.getPlayerLogs().first().isEmpty())
        } finally {
            db.close()
        }
    }

    private companion object {
        /**
         * Milliseconds in a day: 86,400,000.
         */
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
