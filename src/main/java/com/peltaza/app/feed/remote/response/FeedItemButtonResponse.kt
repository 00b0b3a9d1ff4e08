/*
 * Gson model for one action button of a feed item, written as a plain class whose hand-written
 * equality, hashing and toString over its four fields match what a data class would give.
 */
package com.peltaza.app.feed.remote.response

import com.google.gson.annotations.SerializedName

// Values are filled in by Gson through reflection.
class FeedItemButtonResponse {
    @SerializedName("title")
    val title: String? = null
    @SerializedName("style")
    val style: String? = null
    @SerializedName("track")
    val track: String? = null
    @SerializedName("deepLink")
    val deeplink: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or any other type is never equal, so field checks only run on another button.
        if (other !is FeedItemButtonResponse) return false
        if (title != other.title) return false
        if (style != other.style) return false
        if (track != other.track) return false
        if (deeplink != other.deeplink) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in by multiplying the running value by 31, with null counting as 0,
        // so equal buttons always hash alike.
        var result = title?.hashCode() ?: 0
        result = result * 31 + (style?.hashCode() ?: 0)
        result = result * 31 + (track?.hashCode() ?: 0)
        result = result * 31 + (deeplink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "FeedItemButtonResponse(title=$title, style=$style, track=$track, deeplink=$deeplink)"
}
