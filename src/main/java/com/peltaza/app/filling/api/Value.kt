/*
 * Gson model for one selectable option: numeric id, display name and optional emoji.
 */
package com.peltaza.app.filling.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Value(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("emoji") val emoji: String? = null
)
