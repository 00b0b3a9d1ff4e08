/*
 * A no-argument callback that hides the fragment's roulette container view group when invoked.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.ui.gone

class HideRouletteContainer(private val fragment: RouletteFragment) :
    () -> Unit {

    override fun invoke() {
        fragment.vgRouletteContainer.gone()
    }
}
