/*
 * Recolors the badge drawable of a SalesPromoView: the fill comes from a color string resolved
 * against the view's badge, and the corners are rounded by 4dp.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import com.peltaza.app.ui.anko.PeltazaDrawable
import com.peltaza.app.ui.anko.color
import org.jetbrains.anko.dip

internal class SalesPromoSetUpDataLambda(
    private val promoView: SalesPromoView,
    private val bgColor: String
) : (PeltazaDrawable) -> Unit {
    override fun invoke(drawable: PeltazaDrawable) {
        promoView.tvBadge.let {
            drawable.stateColor = it.color(bgColor)
            drawable.stateCornerRadius = it.context.dip(4).toFloat()
        }
    }
}
