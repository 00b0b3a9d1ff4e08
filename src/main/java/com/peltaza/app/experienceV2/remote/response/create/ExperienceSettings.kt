/*
 * Collects the settings sent as one ExperienceSettings object: placeholder data, lists of types,
 * categories and skip options, and two strings from "userAvatar" and "finishDeepLink". All fields
 * are nullable and default to null.
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ExperienceSettings(
    @SerializedName("placeholders") val placeholders: ExperiencePlaceholderSettings? = null,
    @SerializedName("types") val types: List<ExperienceTypeSettings>? = null,
    @SerializedName("categories") val categories: List<ExperienceCategorySettings>? = null,
    @SerializedName("skipOptions") val skipOptions: List<ExperienceSkipSettings>? = null,
    @SerializedName("userAvatar") val userAvatar: String? = null,
    @SerializedName("finishDeepLink") val finishDeepLink: String? = null,
)
