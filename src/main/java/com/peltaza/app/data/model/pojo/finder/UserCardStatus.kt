/*
 * Gson model of a user-card status, with text and a color string that are both null by default.
 */
package com.peltaza.app.data.model.pojo.finder

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserCardStatus(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("color")
    val color: String? = null
)
