/*
 * Holds a paid-feature response: a duration, an expire value, a mutable current count, optional
 * show and like statistics split into with and without groups, and an ice-breaker list read from
 * the icebreakers key.
 */
package com.peltaza.app.data.model.pojo.payments.features

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.google.gson.annotations.SerializedName

@Keep
class PaidFeatureResponse(
    val duration: Int = 0,
    val expire: Long = 0,
    var current: Int = 0,
    val stat: Stat? = null,

    @SerializedName("icebreakers")
    val iceBreakers: ArrayList<IceBreaker> = arrayListOf()
) : BaseModel() {

    /**
     * Returns true unconditionally, so no field is checked, even zero or empty ones.
     */
    override fun validate(): Boolean {
        return true
    }

    @Keep
    data class Stat(
        val with: StatDetail? = null,
        val without: StatDetail? = null
    )

    /**
     * Both counts default to 0 when absent.
     */
    @Keep
    data class StatDetail(
        val shows: Int = 0,
        val likes: Int = 0
    )
}
