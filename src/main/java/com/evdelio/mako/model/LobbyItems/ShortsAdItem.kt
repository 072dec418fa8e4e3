package com.evdelio.mako.model.LobbyItems

import com.evdelio.mako.model.ViewType
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jalnovan.kscore.ksplayer.helpers.ActionReport
import com.jalnovan.kscore.ksplayer.helpers.ReasonReport

/**
 * An ad slot in a shorts slider; the ad and its report state are filled in once it loads.
 */
class ShortsAdItem(
    override val id: String = "",
    val iu: String = "",
    override val index: Int = 0,
) : BaseItem() {
    override val itemType = ViewType.shortsAd
    var ad: NativeCustomFormatAd? = null
    var lastActionReported: ActionReport = ActionReport.none
    var lastReasonReported: ReasonReport = ReasonReport.none
    var amountOfPlays: Int = 0
}
