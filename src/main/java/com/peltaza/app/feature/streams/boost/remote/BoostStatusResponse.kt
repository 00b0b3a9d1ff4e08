/*
 * Gson model of the boost status reply; it maps the JSON keys current, boostTo, boostDuration and
 * freeBoost onto fields whose defaults are zero or false.
 */
package com.peltaza.app.feature.streams.boost.remote

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class BoostStatusResponse(
    @SerializedName("current")
    val boosts: Int = 0,
    @SerializedName("boostTo")
    val boostTo: Long = 0L,
    @SerializedName("boostDuration")
    val duration: Long = 0L,
    @SerializedName("freeBoost")
    val freeBoost: Boolean = false
) : BaseModel() {
    /**
     * Accepts every reply, whatever its field values.
     */
    override fun validate(): Boolean = true
}
