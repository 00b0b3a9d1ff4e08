/*
 * Gson model of a promo message in stream comments; unlike the other responses it has no validate
 * step.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StreamCommentPromoMessageResponse {

    /**
     * Gson calls the no-arg constructor, so keys absent from the JSON keep these defaults: -1,
     * empty strings, null or false.
     */
    @SerializedName("id")
    val id: Long = -1

    @SerializedName("title")
    val title: String = ""

    @SerializedName("body")
    val body: String = ""

    @SerializedName("action")
    var action: String? = null
        private set

    @SerializedName("button")
    var button: String? = null
        private set

    @SerializedName("highlight")
    var highlight: Boolean = false
        private set

    @SerializedName("imageUrl")
    var imageUrl: String? = null
        private set

    @SerializedName("time")
    var time: Long? = null
        private set
}
