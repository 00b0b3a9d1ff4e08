/*
 * Runs when a spin fails: on the IO dispatcher it hides the reward icon and then falls back to the
 * view model's default spin flow.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.utils.IO

import kotlinx.coroutines.launch

/**
 * 失敗時隱藏獎勵圖示並以預設流程轉動
 */
internal class SpinFailedAction(
    private val viewModel: RouletteViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch(IO) {
            viewModel.eventEmitter.postValue(RouletteViewModel.Event.ShowRouletteRewardIcon(false))
            viewModel.spinWithDefaultFlow()
        }
    }
}
