package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A plain class rather than a data class, so equality is by reference. JSON key preview fills img
 * and url fills videoUrl.
 */
@Keep
class VideoMessageAttachResponse(
        @SerializedName("id")  val id: Long? = null,
        @SerializedName("preview") val img: String? = null,
        @SerializedName("url") val videoUrl: String? = null,
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0
) : ChatItemAttachResponse()
