/*
 * Gson-mapped wrapper for the "list" array of request entries on an experience, which
 * ExperienceRequestListResponseKt flattens into user entities.
 */
package com.peltaza.app.experienceV2.remote.response.page

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ExperienceRequestListResponse(
    @SerializedName("list") val list: List<ExperienceRequestUserResponse>? = null
): BaseModel() {
    override fun validate(): Boolean {
        return true
    }
}
