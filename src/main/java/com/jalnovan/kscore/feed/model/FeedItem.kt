/*
 * Holds one feed entry's content, dates, authors and attached media; only defaultAuthorLogo can be
 * reassigned after construction.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.FeedItemType
import com.jalnovan.kscore.theme.Theme

/**
 * Every field has a default, so FeedItem() yields an empty entry with type none and zero dates.
 */
data class FeedItem(
    override val vcmId: String = "",
    val type: FeedItemType = FeedItemType.none,
    val firstFrameImage: String = "",
    override val publishDate: Long = 0,
    val updateDate: Long = 0,
    val title: String = "",
    val description: String = "",
    val shareUrl: String = "",
    val feedUrl: String = "",
    val savedDate: Long = 0,
    val progress: Int = 0,
    val importance: Int = 0,
    val promoTag: String = "",
    val externalLink: ExternalLink = ExternalLink(),
    val video: Video = Video(),
    val flach: Theme = Theme(),
    val authors: List<Author> = listOf(),
    var defaultAuthorLogo: String = ""
) : BaseFeedItem()
