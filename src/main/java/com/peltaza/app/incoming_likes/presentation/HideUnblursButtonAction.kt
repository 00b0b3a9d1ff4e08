/*
 * Hides the fragment's get-unblurs button, if that button is currently bound.
 */
package com.peltaza.app.incoming_likes.presentation

import com.peltaza.app.ui.gone

class HideUnblursButtonAction(private val fragment: IncomingLikesFragment) : () -> Unit {
    override fun invoke() {
        fragment.btnGetUnblurs?.gone()
    }
}
