/*
 * Holds a page of experiences, where the list may be null or empty and validate checks neither
 * case.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class ExperienceListResponse(@SerializedName("list") val list: List<ExperienceResponse>?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
