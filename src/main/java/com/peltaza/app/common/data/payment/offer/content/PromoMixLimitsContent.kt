/*
 * Holds a limits promo's texts, background and end timestamp. Gson fills it by reflection, and the
 * private setters stop other Kotlin code from writing it.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.peltaza.app.common.data.payment.offer.PromoOfferBaseContent
import com.google.gson.annotations.SerializedName

@Keep
class PromoMixLimitsContent() : PromoOfferBaseContent() {
    @SerializedName("endTs")
    var endTs: Long? = null
        private set

    @SerializedName("backgroundUrl")
    var backgroundUrl: String? = null
        private set

    /**
     * Gson runs the no-arg constructor first, so a missing promoUrl, title or subTitle key leaves
     * an empty string, not null.
     */
    @SerializedName("promoUrl")
    val promoUrl: String = ""

    @SerializedName("title")
    val title: String = ""

    @SerializedName("subTitle")
    val subTitle: String = ""

    override fun toString(): String {
        return "PromoMixLimitsContent(endTs=$endTs, backgroundUrl=$backgroundUrl, promoUrl=$promoUrl, title='$title', subTitle='$subTitle')"
    }
}
