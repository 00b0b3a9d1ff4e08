/*
 * Wraps the canCreate flag, and because validate always passes, a missing flag reaches callers as
 * null.
 */
package com.peltaza.app.experience.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class CanCreateResponse(@SerializedName("canCreate") val canCreate: Boolean?) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }
}
