/*
 * Gson model for calls that only report success: status reads false when the key is missing, and
 * validate always accepts.
 */
package com.peltaza.app.experienceV2.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class StatusExperienceResponse(
    @SerializedName("status") val status: Boolean? = false
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
