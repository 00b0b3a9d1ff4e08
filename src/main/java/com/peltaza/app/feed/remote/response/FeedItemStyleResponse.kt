/*
 * Gson model for how a feed item is drawn: background image, background colour, font colour and
 * text alignment, all kept as raw strings. Equality, hashing and toString are written by hand over
 * those same four fields, so instances compare by value.
 */
package com.peltaza.app.feed.remote.response

import com.google.gson.annotations.SerializedName

// Values are filled in by Gson through reflection.
class FeedItemStyleResponse {
    @SerializedName("backgroundImage")
    val backgroundImage: String? = null
    @SerializedName("backgroundColor")
    val backgroundColor: String? = null
    @SerializedName("fontColor")
    val fontColor: String? = null
    @SerializedName("textAlign")
    val textAlign: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or any other type fails here, before the fields are compared in order.
        if (other !is FeedItemStyleResponse) return false
        if (backgroundImage != other.backgroundImage) return false
        if (backgroundColor != other.backgroundColor) return false
        if (fontColor != other.fontColor) return false
        if (textAlign != other.textAlign) return false
        return true
    }

    override fun hashCode(): Int {
        // Worked example: with only fontColor set to a (hash 97) the running value goes 0, 0, 97,
        // then 97*31 = 3007; larger values wrap silently as Int.
        var result = backgroundImage?.hashCode() ?: 0
        result = result * 31 + (backgroundColor?.hashCode() ?: 0)
        result = result * 31 + (fontColor?.hashCode() ?: 0)
        result = result * 31 + (textAlign?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "FeedItemStyleResponse(backgroundImage=$backgroundImage, backgroundColor=$backgroundColor, fontColor=$fontColor, textAlign=$textAlign)"
}
