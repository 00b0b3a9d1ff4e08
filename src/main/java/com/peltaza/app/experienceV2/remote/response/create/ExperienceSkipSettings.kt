package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One option of the wizard's skip dialog (the settings' `skipOptions` list); its id is what
 * /experience/skipoption receives.
 */
@Keep
data class ExperienceSkipSettings(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("title") val title: String? = null
)
