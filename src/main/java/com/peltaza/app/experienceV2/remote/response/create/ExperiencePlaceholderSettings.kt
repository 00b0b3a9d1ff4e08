/*
 * Groups placeholder data: string lists under "name" and "description", plus an
 * ExperienceImageSettings object under "images"; each may be null.
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExperiencePlaceholderSettings(
    @SerializedName("name") val name: List<String>? = null,
    @SerializedName("description") val description: List<String>? = null,
    @SerializedName("images") val images: ExperienceImageSettings? = null
)
