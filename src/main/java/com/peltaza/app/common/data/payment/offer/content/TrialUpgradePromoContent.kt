/*
 * Holds a trial upgrade promo's title, subtitle and propositions, each pairing an old text with a
 * new one; Gson leaves null for absent keys.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class TrialUpgradePromoContent(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("propositions") val propositions: List<Proposition>? = null
) {
    class Proposition {
        @SerializedName("old")
        val old: String? = null

        @SerializedName("new")
        val new: String? = null
    }
}
