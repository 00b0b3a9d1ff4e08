/*
 * Gson model for a GIF chat attachment with an id, still image URL, GIF URL and pixel size.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Width and height fall back to 0 when their keys are absent.
 */
@Keep
data class GifChatAttachResponse(

        @SerializedName("id") val id: String? = null,
        @SerializedName("img") val img: String? = null,
        @SerializedName("gif") val gif: String? = null,
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0

) : ChatItemAttachResponse()
