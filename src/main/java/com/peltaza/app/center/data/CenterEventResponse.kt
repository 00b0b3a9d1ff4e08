/*
 * Holds one page of center events as Gson reads it: the main item list, counters, the unblurred
 * count, a titled list of extra events and optional promo blocks. Every field defaults to null, so
 * any key absent from the payload stays null rather than failing, and the three promo fields stay
 * reassignable after parsing.
 */
package com.peltaza.app.center.data

import androidx.annotation.Keep
import com.peltaza.app.boost.data.BoostPromoStatus
import com.peltaza.app.boost.data.HandyBoostPromoResponse
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.utility.Counters
import com.peltaza.app.owner.PersonalizedPromo
import com.google.gson.annotations.SerializedName

@Keep
data class CenterEventResponse(
    @SerializedName("items")
    val items: List<CenterEvent>? = null,
    @SerializedName("counters")
    val counters: List<Counters>? = null,
    @SerializedName("countUnblurred")
    val countUnblurred: Int? = null,
    @SerializedName("extraEvents")
    val extraEvents: List<CenterEvent>? = null,
    @SerializedName("extraTitle")
    val extraTitle: String? = null,
    @SerializedName("winbackPromo")
    val winbackPromo: PromoOffer? = null,
    @SerializedName("boostStatusPromo")
    var boostStatusPromo: BoostPromoStatus? = null,
    @SerializedName("boostPromo")
    var handyBoostPromo: HandyBoostPromoResponse? = null,
    @SerializedName("personalizedPromo")
    var uploadPhotoPromo: PersonalizedPromo? = null,
) : BaseModel() {

    /**
     * Always returns true, so a response with null or empty lists never fails this check.
     */
    override fun validate(): Boolean {
        return true
    }
}
