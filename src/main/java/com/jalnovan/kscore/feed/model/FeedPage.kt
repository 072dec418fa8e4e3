/*
 * Immutable snapshot of one feed page: its channel metadata, settings, the makoCatDFP data and the
 * parsed list of short items.
 */
package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.MakoCatDFP

data class FeedPage(
    val lastUpdate: String = "",
    val timestamp: Long = 0L,
    val shorts: List<FeedItem> = listOf(),
    val headerLogo: String = "",
    val channelName: String = "",
    val channelVcmId: String = "",
    val historyFilterDays: Int = 60,
    val random: Boolean = true,
    val makoCatDFP: MakoCatDFP = MakoCatDFP()
)
