/*
 * Handles the settings confirmation dialog's outcomes: confirming turns the show-roulette setting
 * off through the view model, while declining or dismissing only changes the fragment's switch.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import com.peltaza.app.presentation.ui.fragments.roulette.presentation.settings.RouletteSettingsConfirmationFragment

class SettingsConfirmationListener(
    private val fragment: RouletteFragment
) : RouletteSettingsConfirmationFragment.Listener {

    private val viewModel: RouletteViewModel
        get() = fragment.viewModel

    override fun onClickDontShow() {
        viewModel.setShowRouletteSetting(false)
    }

    override fun onClickNeverMind() {
        fragment.switcher.isChecked = false
    }

    override fun onCloseWithoutAction() {
        // Flips the switch's current state, so checked becomes unchecked; this also fires the
        // switch listener if it is attached.
        fragment.switcher.isChecked = !fragment.switcher.isChecked
    }
}
