/*
 * Gson model that wraps the list read from the "badges" key.
 */
package com.peltaza.app.badge

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AccentBadgesTopResponse {

    @SerializedName("badges")
    val badges: List<Badge>? = null
}
