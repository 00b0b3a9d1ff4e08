/*
 * Gson model wrapping a possibly null icebreaker list; validate accepts every instance.
 */
package com.peltaza.app.feature.icebreakers.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class IcebreakersResponse(
    @SerializedName("icebreakers") val icebreakers: List<IceBreaker>? = null
) : BaseModel() {
    override fun validate(): Boolean = true
}
