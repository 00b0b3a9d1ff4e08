package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One experience type offered by the create wizard's "type" step (the settings' `types` list).
 */
@Keep
data class ExperienceTypeSettings(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null
)
