package com.keshet.v1.model

import android.os.Parcel
import android.os.Parcelable
import com.evdelio.mako.utils.Preload
import com.jalnovan.kscore.helpers.Utils
import org.json.JSONObject

/**
 * Ad targeting of a page: custom params (a JSON string), ad unit, whether its interstitial is
 * preloaded, and the ids it targets.
 */
data class MakoCatDFP(
    var custParams: String = "",
    var iu: String = "",
    val preload: Preload = Preload.UNKNOWN,
    val componentGuid: String = "",
    val makoPage: String = "",
    val channelVcmId: String = "",
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(custParams)
        dest.writeString(iu)
        dest.writeString(preload.name)
        dest.writeString(componentGuid)
        dest.writeString(makoPage)
        dest.writeString(channelVcmId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MakoCatDFP> {
        override fun createFromParcel(source: Parcel) = MakoCatDFP(
            source.readString() ?: "", source.readString() ?: "", Preload.valueOf(source.readString() ?: Preload.UNKNOWN.name),
            source.readString() ?: "", source.readString() ?: "", source.readString() ?: ""
        )

        override fun newArray(size: Int) = arrayOfNulls<MakoCatDFP>(size)
    }
}

class MakoCatDFPFactory {
    companion object {
        /**
         * makoPage is the page the ads belong to (the channel id or name the caller gives).
         */
        fun createMakoCatDFPFFromJson(json: JSONObject, makoPage: String): MakoCatDFP = MakoCatDFP(
            custParams = Utils.getJsonObject(json, "custParams").toString(),
            iu = Utils.getJsonStringValue(json, "iu"),
            preload = when {
                json.isNull("preload") -> Preload.UNKNOWN
                Utils.getJsonBooleanValue(json, "preload") -> Preload.TRUE
                else -> Preload.FALSE
            },
            makoPage = makoPage,
        )
    }
}
