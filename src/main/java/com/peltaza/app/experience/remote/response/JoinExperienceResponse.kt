/*
 * Holds the nullable status from a join request, and since validate accepts any body, a null
 * status reaches callers unchanged.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class JoinExperienceResponse(
    @SerializedName("status") val status: Boolean?
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
