/*
 * Gson model for the can-join check: the canJoin code becomes a JoinExperienceStatus, alongside an
 * optional deep link.
 */
package com.peltaza.app.experienceV2.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class JoinExperienceResponse(
    @SerializedName(value = "canJoin")
    val joinStatus: JoinExperienceStatus? = null,
    @SerializedName("deepLink") val deepLink: String? = null
) : BaseModel() {

    override fun validate(): Boolean {
        return true
    }

    enum class JoinExperienceStatus(value: Int) {
        @SerializedName("1")
        CAN(1),

        @SerializedName("2")
        ALREADY(2),

        @SerializedName("3")
        JOIN_CHAT(3)
    }
}
