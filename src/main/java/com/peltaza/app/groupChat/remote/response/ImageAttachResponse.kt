/*
 * Gson model for an image chat attachment: an id, an aspect value and six nullable URL variants.
 */
package com.peltaza.app.groupchat.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageAttachResponse(
        @SerializedName("id")  val id: Long? = null,
        @SerializedName("aspect") val aspect: Float? = null,
        @SerializedName(value = "urlT", alternate = ["url_t"]) val urlT: String? = null,
        @SerializedName(value = "urlS", alternate = ["url_s"]) val urlS: String? = null,
        @SerializedName(value = "urlM", alternate = ["url_m"]) val urlM: String? = null,
        @SerializedName(value = "urlB", alternate = ["url_b"]) val urlB: String? = null,
        @SerializedName(value = "urlO", alternate = ["url_o"]) val urlO: String? = null,
        @SerializedName(value = "urlF", alternate = ["url_f"]) val urlF: String? = null
) : ChatItemAttachResponse()
