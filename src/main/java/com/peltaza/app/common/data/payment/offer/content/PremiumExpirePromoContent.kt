/*
 * Holds the texts of a premium-expiry promo as a PromoOfferBaseContent subtype, filled by Gson,
 * with every field left null when its key is absent. toString prints title, subtitle and each
 * Feature through Feature's own toString, and leaves nextCharge out.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.peltaza.app.common.data.payment.offer.PromoOfferBaseContent
import com.google.gson.annotations.SerializedName

@Keep
class PremiumExpirePromoContent(
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("features") val features: List<Feature>? = null,
    @SerializedName("nextCharge") val nextCharge: String? = null
) : PromoOfferBaseContent() {
    override fun toString(): String {
        return "PremiumExpirePromoContent(title=$title, subtitle=$subtitle, features=$features)"
    }

    class Feature {
        @JvmField val type: String? = null
        @JvmField val title: String? = null
        @JvmField val description: String? = null
        override fun toString(): String {
            return "Feature(type=$type, title=$title, description=$description)"
        }
    }
}
