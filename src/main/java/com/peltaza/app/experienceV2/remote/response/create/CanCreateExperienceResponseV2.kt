/*
 * Carries a single nullable flag, read from the JSON key "canCreate".
 */
package com.peltaza.app.experienceV2.remote.response.create

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class CanCreateExperienceResponseV2(
    @SerializedName("canCreate") val canCreate: Boolean? = false
) : BaseModel() {
    /**
     * Passes whatever the flag holds, including null.
     */
    override fun validate(): Boolean {
        return true
    }
}
