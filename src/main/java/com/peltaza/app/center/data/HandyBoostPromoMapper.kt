package com.peltaza.app.center.data

import com.peltaza.app.boost.data.HandyBoostPromo
import com.peltaza.app.boost.data.HandyBoostPromoResponse

/** A promo reaches the list only when the server sent all three texts. */
fun HandyBoostPromoResponse?.toUI(): HandyBoostPromo? {
    val title = this?.title ?: return null
    val description = description ?: return null
    val button = buttonTitle ?: return null
    return HandyBoostPromo(title, description, button)
}
