package com.jalnovan.kscore.ksplayer.model

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

/**
 * The play data of an item: its stream, live flag and DVR window, and the details the controls show.
 * JSON: {"url", "isLive", "dvrStartTimeUTC", "dvrEndTimeUTC", "videoDetails": {"episodeName", "directLink"}}.
 */
data class Playlist(
    val url: String = "",
    val isLive: Boolean = false,
    val dvrStartTimeUTC: Long = 0,
    val dvrEndTimeUTC: Long = 0,
    val videoDetails: VideoDetails? = null,
) {
    companion object {
        fun fromJson(json: JSONObject) = Playlist(
            Utils.getJsonStringValue(json, "url"),
            Utils.getJsonBooleanValue(json, "isLive"),
            Utils.getJsonLongValue(json, "dvrStartTimeUTC"),
            Utils.getJsonLongValue(json, "dvrEndTimeUTC"),
            Utils.getJsonObject(json, "videoDetails").let {
                VideoDetails(Utils.getJsonStringValue(it, "directLink"), Utils.getJsonStringValue(it, "episodeName"))
            },
        )
    }
}

/**
 * directLink is the item's address for sharing.
 */
data class VideoDetails(val directLink: String? = null, val episodeName: String? = null)
