package com.jalnovan.kscore.ksplayer.model

import android.net.Uri
import com.jalnovan.kscore.config.KsCoreConfig
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

/**
 * The play data of an item: live or not, its DVR window, and its details (the direct link is the
 * stream). JSON: {"live", "dvrStartTimeUTC", "dvrEndTimeUTC", "videoDetails": {"episodeName", "directLink"}}.
 */
data class Playlist(
    val isLive: Boolean = false,
    val dvrStartTimeUTC: Long = 0,
    val dvrEndTimeUTC: Long = 0,
    val videoDetails: VideoDetails? = null,
) {
    val url: String get() = videoDetails?.directLink ?: ""

    companion object {
        /** The play data address of [item], from the config's play data address. */
        fun dataUrl(item: KsPlayItem) = KsCoreConfig.params.playDataUrl.replace("%VCM_ID%", Uri.encode(item.vcmId))
            .replace("%CHANNEL_ID%", Uri.encode(item.channelId))
            .replace("%GALLERY_CHANNEL_ID%", Uri.encode(item.galleryChannelId))

        fun fromJson(json: JSONObject) = Playlist(
            Utils.getJsonBooleanValue(json, "live"),
            Utils.getJsonLongValue(json, "dvrStartTimeUTC"),
            Utils.getJsonLongValue(json, "dvrEndTimeUTC"),
            Utils.getJsonObject(json, "videoDetails").let {
                VideoDetails(Utils.getJsonStringValue(it, "directLink"), Utils.getJsonStringValue(it, "episodeName"))
            },
        )
    }
}

data class VideoDetails(val directLink: String? = null, val episodeName: String? = null)
