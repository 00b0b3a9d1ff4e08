/*
 * A no-argument callback that hides the fragment's title text view when invoked.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.ui.gone

class HideTitle(private val fragment: RouletteFragment) : () -> Unit {

    override fun invoke() {
        fragment.tvTitle.gone()
    }
}
