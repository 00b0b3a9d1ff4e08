/*
 * A click handler that forwards every click to the view model's onClickWatchVideo, looked up
 * through the fragment each time.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import android.view.View

class WatchVideoClickListener(private val fragment: RouletteFragment) :
    (View) -> Unit {

    private val viewModel: RouletteViewModel
        get() = fragment.viewModel

    override fun invoke(view: View) {
        viewModel.onClickWatchVideo()
    }
}
