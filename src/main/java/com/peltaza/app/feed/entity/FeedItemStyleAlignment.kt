package com.peltaza.app.feed.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * LEFT - по левой кромке
 * CENTER - по центру
 * RIGHT - по правой кромке
 */
@Keep
enum class FeedItemStyleAlignment(value: String) {
    @SerializedName("left")
    LEFT("left"),
    @SerializedName("center")
    CENTER("center"),
    /**
     * Gson matches names exactly, so only uppercase "RIGHT" maps here.
     */
    @SerializedName("RIGHT")
    RIGHT("RIGHT"),
}
