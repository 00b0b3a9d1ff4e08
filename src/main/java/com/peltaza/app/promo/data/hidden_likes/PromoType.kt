/*
 * Lists the promo kinds, with Gson mapping each SerializedName string onto its constant.
 */
package com.peltaza.app.promo.data.hidden_likes

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class PromoType {
    @SerializedName("finder")
    FINDER,

    @SerializedName("unblurPromoAfterMatch")
    AFTER_MATCH
}
