/*
 * Gson model for the subscription boost state, where viewType chooses the screen and data keeps
 * that screen's fields as raw JSON for later mapping.
 */
package com.peltaza.app.boost.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
class SubBoostStateResponse : BaseModel() {
    @SerializedName("viewType")
    val viewType: Int? = null

    @SerializedName("data")
    var data: JsonObject = JsonObject()

    /**
     * Only viewType is required, because data is read field by field afterwards.
     */
    override fun validate(): Boolean = viewType != null
}
