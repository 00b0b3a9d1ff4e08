/*
 * Gson model for a stream's viewer list, holding viewer entries, the streamer's counters and top
 * gift senders. The nested stats class is filled the same way, by field reflection, so the private
 * setters keep callers read-only without blocking deserialization.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class StreamViewersResponse : BaseModel() {

    @SerializedName("items")
    var items: List<StreamUserResponse>? = null
        private set

    @SerializedName("streamerStats")
    var streamerStats: StreamerStats? = null
        private set

    @SerializedName("topGiftSenders")
    val topGifters: List<StreamUserResponse> = emptyList()


    @Keep
    class StreamerStats {

        @SerializedName("followers")
        var followers: Int? = null
            private set

        @SerializedName("diamonds")
        var diamonds: Long? = null
            private set

        @SerializedName("viewers")
        var viewers: Int? = null
            private set

        @SerializedName("followed")
        var followed: Boolean? = null
            private set
    }

    /**
     * Accepts any payload, even one with no fields set.
     */
    override fun validate(): Boolean {
        return true
    }
}
