/*
 * Gson model for one opener. id and message may both be null, and validate accepts every instance.
 */
package com.peltaza.app.feature.icebreakers.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class MagicOpenerResponse(
    @SerializedName("id") val id: Long?,
    @SerializedName("message") val message: String?
) : BaseModel() {
    override fun validate(): Boolean = true
}
