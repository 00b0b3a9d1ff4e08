/*
 * Wraps one ExperienceSettings object read from the JSON key "settings".
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CreateExperienceSettingsResponse(
    @SerializedName("settings") val settings: ExperienceSettings
) : BaseModel() {
    /**
     * Passes without checking whether settings was present.
     */
    override fun validate(): Boolean {
        return true
    }
}
