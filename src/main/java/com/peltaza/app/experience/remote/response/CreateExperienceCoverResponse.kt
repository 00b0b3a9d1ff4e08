/*
 * Holds the cover list with untyped elements, which only Gson can set, and validate always passes.
 */
package com.peltaza.app.experience.remote.response

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

class CreateExperienceCoverResponse : BaseModel() {

    @SerializedName("covers")
    var covers: List<Any>? = null
        private set

    override fun validate(): Boolean {
        return true
    }
}
