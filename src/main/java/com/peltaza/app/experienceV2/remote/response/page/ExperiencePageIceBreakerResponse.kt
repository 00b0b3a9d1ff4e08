/*
 * Gson-mapped icebreaker item on the experience page, read from the "id" and "value" JSON keys.
 */
package com.peltaza.app.experienceV2.remote.response.page

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class ExperiencePageIceBreakerResponse(
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("value") val value: String? = null
): BaseModel() {
    /**
     * Returns true whatever the fields hold, nulls included.
     */
    override fun validate(): Boolean {
        return true
    }
}
