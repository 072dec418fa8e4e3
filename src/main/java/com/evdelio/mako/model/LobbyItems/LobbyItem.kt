/*
 * Holds one lobby entry's data: Theme-wrapped texts, pictures, ad and video settings, a feed item
 * and an optional Outbrain recommendation. Every parameter has a default, so callers set any
 * subset by name and the rest fall back to empty strings, false, zero, ViewType.none or fresh
 * default objects.
 */
package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.MobileEmbed
import com.evdelio.mako.model.PlayVideoInTeaser
import com.evdelio.mako.model.ViewType
import com.keshet.v1.model.MakoCatDFP
import com.jalnovan.kscore.feed.model.FeedItem
import com.jalnovan.kscore.theme.Theme
import com.outbrain.OBSDK.Entities.OBRecommendation

/**
 * As a data class, equals, hashCode and copy cover every property, including pics' contents, so
 * mutating pics changes the item's hash. Each construction without pics gets its own new
 * ArrayList. outbrainRec is the only nullable property.
 */
data class LobbyItem(
    override val id: String = "",
    override val itemType: ViewType = ViewType.none,
    override val index: Int = 0,
    override val itemUrl: ItemUrl = ItemUrl(),
    val testing: Boolean = false,
    val componentVcmId: String = "",
    val feedUrl: String = "",
    val componentType: ViewType = ViewType.none,
    val isOutbrain: Boolean = false,
    val guid: String = "",
    val date: Theme = Theme(),
    val authors: Theme = Theme(),
    val advertiserName: Theme = Theme(),
    val strip: Theme = Theme(),
    val flach: Theme = Theme(),
    val caption: Theme = Theme(),
    val title: Theme = Theme(),
    val subtitle: Theme = Theme(),
    val pics: MutableList<Pic> = arrayListOf(),
    val itemChannelId: String = "",
    val itemChannelName: String = "",
    val videoIndicator: Boolean = false,
    val primaryColor: String = "",
    val makoCatDFP: MakoCatDFP = MakoCatDFP(),
    val button: Theme = Theme(),
    val playVideoInTeaser: PlayVideoInTeaser = PlayVideoInTeaser(),
    val mobileEmbed: MobileEmbed = MobileEmbed(),
    val isPaid: Boolean = false,
    val feedItem: FeedItem = FeedItem(),
    val feedItemAsString: String = "",
    val outbrainRec: OBRecommendation? = null,
    val domoClick: String = "",
    val backgroundColor: String = "") : BaseItem()
