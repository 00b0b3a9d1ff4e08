/*
 * A no-argument callback that hides the fragment's reward-multiplier title text view when invoked.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.ui.gone

class HideTitleRewardMultiplier(private val fragment: RouletteFragment) :
    () -> Unit {

    override fun invoke() {
        fragment.tvTitleRewardMultiplier.gone()
    }
}
