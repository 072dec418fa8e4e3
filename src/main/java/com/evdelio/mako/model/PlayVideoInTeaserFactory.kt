/*
 * Builds a PlayVideoInTeaser from a JSONObject key by key. Through optString and optBoolean, a
 * missing key gives empty text or false, so a partial object still yields a value.
 */
package com.evdelio.mako.model

import org.json.JSONObject

class PlayVideoInTeaserFactory {
    companion object {
        fun createPlayVideoInTeaserFromJson(json: JSONObject) = PlayVideoInTeaser(
            videoVcmId = json.optString("videoVcmId"),
            videoChannelId = json.optString("videoChannelId"),
            videoGalleryChannelId = json.optString("videoGalleryChannelId"),
            domoPlay = json.optString("domoPlay"),
            playInTeaser = json.optBoolean("playInTeaser"),
            videoUrl = json.optString("videoUrl"),
            live = json.optBoolean("live"),
        )
    }
}
