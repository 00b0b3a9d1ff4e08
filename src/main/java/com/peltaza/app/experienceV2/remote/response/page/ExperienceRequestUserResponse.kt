/*
 * Gson-mapped request entry that pairs a UserResponse with a "ts" Long, both nullable.
 */
package com.peltaza.app.experienceV2.remote.response.page

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.UserResponse
import com.google.gson.annotations.SerializedName

data class ExperienceRequestUserResponse(
    @SerializedName("user") val user: UserResponse? = null,
    @SerializedName("ts") val ts: Long? = null
): BaseModel() {
    /**
     * Accepts any entry, so null values reach toUi and become null entity fields.
     */
    override fun validate(): Boolean {
        return true
    }
}
