/*
 * Gson model for a boost's activation state and timing, returned when a boost is activated and
 * nested in the handy boost response.
 */
package com.peltaza.app.boost.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class UserHandyBoostStateResponse(
    @SerializedName("active") val active: Boolean?,
    @SerializedName("enabled") val enabled: Boolean?,
    @SerializedName("duration") val duration: Long?,
    @SerializedName("endTs") val endTs: Long?,
    @SerializedName("nextTs") val nextTs: Long?,
) : BaseModel() {

    /**
     * enabled is the only field allowed to be null; for example, a body with active and duration
     * but no nextTs fails validation.
     */
    override fun validate() = active != null && duration != null && endTs != null && nextTs != null

    override fun toString(): String =
        "UserHandyBoostStateResponse(active=$active, enabled=$enabled, duration=$duration, endTs=$endTs, nextTs=$nextTs)"
}
