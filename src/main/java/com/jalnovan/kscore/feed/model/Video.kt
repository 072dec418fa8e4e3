package com.jalnovan.kscore.feed.model

import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

/**
 * domoPlay is the play report payload, as JSON text.
 */
data class Video(val domoPlay: String = "", val videoUrl: String = "")

class VideoFactory {
    companion object {
        fun createVideoFromJson(json: JSONObject): Video =
            Video(Utils.getJsonStringValue(json, "domoPlay"), Utils.getJsonStringValue(json, "videoUrl"))
    }
}
