/*
 * Holds the integer canJoin code, and validate fails only when that field is absent or null in the
 * JSON.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CanJoinExperienceResponse(
    @SerializedName("canJoin") val canJoin: Int?
) : BaseModel() {

    override fun validate(): Boolean {
        return (canJoin != null)
    }
}
