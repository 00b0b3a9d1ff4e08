/*
 * A no-argument callback that hides the fragment's claim button when invoked.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.ui.gone

class HideClaimButton(private val fragment: RouletteFragment) : () -> Unit {

    override fun invoke() {
        fragment.btnClaim.gone()
    }
}
