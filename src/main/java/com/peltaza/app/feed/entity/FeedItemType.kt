/*
 * Feed item kinds; Gson maps JSON values "1" and "2" onto them.
 */
package com.peltaza.app.feed.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class FeedItemType(value: Int) {
    @SerializedName("1")
    DEFAULT(1),

    @SerializedName("2")
    DIVE(2),
}
