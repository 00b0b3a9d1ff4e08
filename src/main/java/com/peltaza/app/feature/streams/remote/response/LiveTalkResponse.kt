/*
 * Holds the id returned for a live talk action; validate fails when the id is missing.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class LiveTalkResponse(
    @SerializedName("id")
    val id: Long?
) : BaseModel() {

    override fun validate(): Boolean {
        return id != null
    }


}
