/*
 * Badge categories that Gson reads from the liveStream and premium values.
 */
package com.peltaza.app.badge

import com.google.gson.annotations.SerializedName

enum class BadgeType {
    @SerializedName("liveStream")
    LIVE_STREAM,

    @SerializedName("premium")
    PREMIUM
}
