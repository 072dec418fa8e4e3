package com.jalnovan.kscore.feed.model.room

import android.content.Context
import com.jalnovan.kscore.feed.model.FeedItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The feed items the user watched, kept on the device: the feed's history and its offline copy.
 * The app makes one with FeedLocalRepository(applicationContext) and hands it to the feed's view
 * model (MyApplication.feedLocalRepo).
 */
class FeedLocalRepository(private val feedDao: FeedDao) {

    constructor(context: Context) : this(FeedDatabase.getInstance(context).feedDao())

    fun getItems(): Flow<List<FeedItem>> = feedDao.getFeedItems()

    suspend fun save(feedItem: FeedItem, savedDate: Long = System.currentTimeMillis()) =
        feedDao.upsertFeedItem(feedItem.copy(savedDate = savedDate))

    suspend fun delete(feedItem: FeedItem) = feedDao.deleteItem(feedItem)

    /**
     * Drops the items saved more than [days] ago and returns the ids of the rest.
     */
    suspend fun keepLastDays(days: Int, now: Long = System.currentTimeMillis()): Set<String> {
        val since = now - days * DAY_MS
        feedDao.deleteOldEntries(since)
        return feedDao.getFilteredFeedItems(since - 1).first().map { it.vcmId }.toSet()
    }

    private companion object {
        const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}
