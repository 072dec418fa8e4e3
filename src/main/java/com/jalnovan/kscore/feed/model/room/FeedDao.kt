package com.jalnovan.kscore.feed.model.room

import com.jalnovan.kscore.feed.model.FeedItem
import kotlinx.coroutines.flow.Flow

/**
 * The feed items kept on the device (table feed_table, key vcmId); FeedDao_Impl is its Room code.
 */
interface FeedDao {
    suspend fun deleteItem(feedItem: FeedItem)
    suspend fun upsertFeedItem(feedItem: FeedItem)
    fun getFeedItems(): Flow<List<FeedItem>>
    // Items saved after the given time.
    fun getFilteredFeedItems(afterInMillis: Long): Flow<List<FeedItem>>
    suspend fun deleteOldEntries(beforeInMillis: Long): Int
}
