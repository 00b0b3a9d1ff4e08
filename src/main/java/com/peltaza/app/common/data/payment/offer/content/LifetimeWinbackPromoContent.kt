/*
 * Holds a lifetime winback promo screen's texts and benefit list, parsed by Gson; since every
 * constructor parameter defaults to null, an absent key leaves null.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the button label from the key spelled buttonLable, so JSON must use exactly that
 * spelling to fill this field.
 */
@Keep
class LifetimeWinbackPromoContent(
    @SerializedName("title") val title: String? = null,
    @SerializedName("offerTitle") val offerTitle: String? = null,
    @SerializedName("offerLabel") val offerLabel: String? = null,
    @SerializedName("offerPrice") val offerPrice: String? = null,
    @SerializedName("buttonTitle")val buttonTitle: String? = null,
    @SerializedName("buttonLable") val buttonLable: String? = null,
    @SerializedName("benefits") val benefits: List<Benefit>? = null,
) {
    @Keep
    class Benefit {
        @SerializedName("title") val title: String? = null
    }
}
