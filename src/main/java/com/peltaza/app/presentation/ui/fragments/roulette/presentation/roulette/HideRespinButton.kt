/*
 * A no-argument callback that hides the fragment's respin button when invoked.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.ui.gone

class HideRespinButton(private val fragment: RouletteFragment) : () -> Unit {

    override fun invoke() {
        fragment.btnRespin.gone()
    }
}
