/*
 * Opens the profile of the user captured at creation, passing that user's id and true to
 * openUserProfile.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.view.View
import com.peltaza.app.common.data.payment.PayUser

class SetUpDataUserClick(
    private val view: MatchExpiringPromoView,
    private val user: PayUser) : (View) -> Unit {

    override fun invoke(view: View) {
        this.view.promoListener.openUserProfile(user.id, true)
    }
}
