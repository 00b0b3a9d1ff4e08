/*
 * Runs when the show reveal ends: it hooks the one-shot item animation onto the feature list's
 * next draw, then requests focus for the root view.
 */
package com.peltaza.app.promo.presentation.daily

import android.view.View

internal class RecyclerViewFocusAction constructor(
    private val fragment: DailyPackWithValueOnStartFragment,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        fragment.recyclerView?.let {
            it.viewTreeObserver.addOnPreDrawListener(RecycleViewItemsPreDrawListener(it, fragment))
        }
        view.requestFocus()
    }
}
