/*
 * Wraps one experience under the model key, where model may be null and validate always returns
 * true.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class ExperienceModelResponse(@SerializedName("model") val model: ExperienceResponse?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
