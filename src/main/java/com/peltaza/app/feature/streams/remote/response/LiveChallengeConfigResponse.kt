/*
 * Describes the live challenge settings: an optional promo, an optional challenge list, and
 * whether challenges may be used.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LiveChallengeConfigResponse(
    @SerializedName("promo")
    val promo: StreamChallengePromoResponse?,

    @SerializedName("challenges")
    val challenges: List<StreamChallengeItemResponse>?,

    @SerializedName("canUseChallenge")
    val canUseChallenge: Boolean
){

    @Keep
    data class StreamChallengePromoResponse(
        @SerializedName("title")
        val title: String,

        @SerializedName(value = "subTitle", alternate = ["sub_title"])
        val subTitle: String,
    )
}
