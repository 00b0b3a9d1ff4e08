/*
 * Wraps the object under the filters key; validate returns true whatever the content, so a null
 * filters value still passes it.
 */
package com.peltaza.app.liveconnect.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class LiveConnectFiltersResponse(
    @SerializedName("filters") val filters: LiveConnectFilter? = null
) : BaseModel() {
    override fun validate(): Boolean = true
}
