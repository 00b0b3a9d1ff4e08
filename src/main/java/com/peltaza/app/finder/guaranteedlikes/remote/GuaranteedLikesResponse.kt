/*
 * Gson-mapped response holding a title, description and center event. Private setters mean only
 * deserialization fills the fields, and validate accepts every instance, even one with all fields
 * null.
 */
package com.peltaza.app.finder.guaranteedlikes.remote

import androidx.annotation.Keep

import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GuaranteedLikesResponse : BaseModel() {

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("event")
    var event: CenterEvent? = null
        private set

    override fun validate(): Boolean {
        return true
    }
}
