/*
 * Carries the nullable status from deleting the user's experience, and validate returns true
 * whatever the body contains.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class DeleteExperienceResponse(@SerializedName("status") val status: Boolean?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
