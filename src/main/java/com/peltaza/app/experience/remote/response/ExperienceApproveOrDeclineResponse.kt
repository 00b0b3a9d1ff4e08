/*
 * Serves both the approve and decline calls and holds a nullable status that validate never
 * rejects.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class ExperienceApproveOrDeclineResponse(@SerializedName("status") val status: Boolean?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
