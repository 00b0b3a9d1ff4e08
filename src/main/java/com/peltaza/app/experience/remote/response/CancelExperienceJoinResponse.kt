/*
 * Carries the nullable status returned by the leave endpoint, and validate accepts any content.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class CancelExperienceJoinResponse(@SerializedName("status") val status: Boolean?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
