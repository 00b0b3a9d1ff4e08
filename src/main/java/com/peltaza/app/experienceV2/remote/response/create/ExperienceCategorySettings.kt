/*
 * Describes one category option with an id, a title, an emoji and a flag read from "preselected";
 * every field is nullable.
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExperienceCategorySettings(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("preselected") val preselected: Boolean? = false
)
