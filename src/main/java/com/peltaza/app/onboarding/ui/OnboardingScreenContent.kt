/*
 * Shows the top detail bar from the view model's LiveData and renders nothing while its value is
 * null.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.peltaza.app.onboarding.ui.top.TopDetail

class OnboardingScreenContent(private val viewModel: OnboardingViewModel) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val topState = viewModel.topDetail.observeAsState()

        topState.value?.let {
            // The bar's back callback forwards to the view model's back handling.
            TopDetail(it) {
                viewModel.onBackPressed()
            }
        }
    }
}
