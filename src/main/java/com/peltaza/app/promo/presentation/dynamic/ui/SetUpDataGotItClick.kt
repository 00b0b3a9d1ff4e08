/*
 * Forwards a tap on the dismiss button to the listener's onClickGotItButton.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.view.View

class SetUpDataGotItClick(private val view: MatchExpiringPromoView) : (View) -> Unit {

    override fun invoke(view: View) {
        this.view.promoListener.onClickGotItButton()
    }
}
