/*
 * Gson model for an audio attachment of a chat message: its id, URL, duration, waveform samples,
 * and a listened flag read from the short key "l".
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AudioMessageAttachResponse(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("duration")
    val totalDuration: Int = 0,
    @SerializedName("l")
    val listened: Boolean? =  false,
    @SerializedName("waveForm")
    val waveForm: List<Double>?
): ChatItemAttachResponse()
