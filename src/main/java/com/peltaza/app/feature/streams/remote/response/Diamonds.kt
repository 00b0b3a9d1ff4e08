/*
 * Diamond statistics payload, made of earned-diamond counters, a list of named summary counts, and
 * an optional tutorial that reuses DiamondsIntroResponse items.
 */
package com.peltaza.app.feature.streams.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Diamonds(
    @SerializedName("earnedDiamonds")
    val earnedDiamonds: EarnedDiamonds,

    @SerializedName("summary")
    val summary: List<Summary>,

    @SerializedName("tutorial")
    val tutorial: List<DiamondsIntroResponse.DiamondsIntroItem>? = null

) {

    /**
     * Three integer counters from the earnedDiamonds object: current, max and earned.
     */
    @Keep
    data class EarnedDiamonds(
        @SerializedName("current")
        val current: Int,
        @SerializedName("max")
        val max: Int,
        @SerializedName("earned")
        val earned: Int
    )

    /**
     * One named count in the summary list.
     */
    @Keep
    data class Summary(
        @SerializedName("name")
        val name: String,
        @SerializedName("count")
        val count: Int
    )
}
