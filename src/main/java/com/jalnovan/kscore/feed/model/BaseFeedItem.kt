package com.jalnovan.kscore.feed.model

/**
 * An item of the vertical feed: a video item or an ad.
 */
abstract class BaseFeedItem {
    abstract val vcmId: String
    open val publishDate: Long = 0L
}
