/*
 * Gson model for one question; text and image are nullable, so either one may be absent.
 */
package com.peltaza.app.liveconnect.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LiveConnectQuestion(
    @SerializedName("id") val id: Int,
    @SerializedName("text") val text: String?,
    @SerializedName("image") val image: String?,
    )
