/*
 * Gson-parsed wrapper holding the optional promo feature under the "promo" key.
 */
package com.peltaza.app.promo.presentation.feature

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PromoFeatureHolder(
    @SerializedName("promo")
    val promo: PromoFeatureResponse?
)
