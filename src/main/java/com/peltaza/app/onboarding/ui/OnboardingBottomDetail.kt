/*
 * Draws the onboarding bottom area from the view model's bottom-detail LiveData and sends its
 * button and icon clicks back to the view model. Each click is logged, handled in a coroutine on
 * the view model's scope, and tracked as an analytics event. The event name joins the current
 * screen's track and the clicked item's track, and the current center state's save data goes with
 * it. Nothing is drawn while the state is null.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewModelScope
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.onboarding.ui.bottom.BottomDetail
import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.utils.dataToSave
import kotlinx.coroutines.launch

class OnboardingBottomDetail(private val viewModel: OnboardingViewModel) {
    @Composable
    operator fun invoke() {
        val state: BottomState? by viewModel.bottomDetail.observeAsState()
        state?.let {
            BottomDetail(it, { data: ButtonData ->
                AnalyticsLogger.log("On Button Click $data")
                // Tracking below does not wait for this launched handler to complete.
                viewModel.viewModelScope.launch {
                    handleButtonClick(viewModel, data)
                }
                // With screen track "_name" and button track "next", the event is
                // click_registration_name_next. If the screen data is null, the template inserts
                // the text "null".
                viewModel.trackEvent(
                    "click_registration${viewModel.currentScreenData?.track}_${data.track}",
                    viewModel.currentCenterState()?.dataToSave(),
                )
            }) {
                AnalyticsLogger.log("On Icon Click $it")
                viewModel.viewModelScope.launch {
                    handleIconClick(viewModel, it)
                }
                viewModel.trackEvent(
                    "click_registration${viewModel.currentScreenData?.track}_${it.track}",
                    viewModel.currentCenterState()?.dataToSave(),
                )
            }
        }
    }
}
