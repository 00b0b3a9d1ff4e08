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

/**
 * Renders nothing while bottomDetail has no value.
 */
class OnboardingBottomDetail(private val viewModel: OnboardingViewModel) {
    @Composable
    operator fun invoke() {
        val state: BottomState? by viewModel.bottomDetail.observeAsState()
        state?.let {
            BottomDetail(it, { data: ButtonData ->
                AnalyticsLogger.log("On Button Click $data")
                // The event below is logged without waiting for this launched action to finish.
                viewModel.viewModelScope.launch {
                    when (data.actionType) {
                        ButtonActionType.NEXT -> viewModel.sendNextScreen()
                        ButtonActionType.SKIP -> viewModel.skipScreen()
                        ButtonActionType.DATA -> {
                            // Null data counts as a failed save and goes to the error transition
                            // with null.
                            val success = data.data?.let(viewModel::saveData) ?: false
                            if (success) {
                                // This is non-null here because success is true only when
                                // data.data is non-null.
                                viewModel.manageAnswerTransition(data.data!!)
                            } else {
                                viewModel.loadingErrorTransition(data.data)
                            }
                        }

                        ButtonActionType.DATA_SKIP -> {
                            // The save result is ignored, so the next screen is shown even if
                            // saving fails.
                            data.data?.let(viewModel::saveData)
                            viewModel.sendNextScreen()
                        }

                        // These action types are ignored in this handler.
                        ButtonActionType.REMOVE_DATA -> {}
                        ButtonActionType.ACTION_IN_PARENT -> {}
                        ButtonActionType.NONE -> {}
                    }
                }
                // With screen track "photo" and button track "next", this logs
                // "click_registrationphoto_next". A null currentScreenData puts "null" in the
                // name.
                viewModel.trackEvent(
                    "click_registration${viewModel.currentScreenData?.track}_${data.track}",
                    viewModel.currentCenterState()?.dataToSave(),
                )
            }) {
                AnalyticsLogger.log("On Icon Click $it")
                viewModel.viewModelScope.launch {
                    when (it.actionType) {
                        IconButtonActionType.ADD_PHOTO -> {
                            // Advances only when some saved data already exists; otherwise nothing
                            // happens.
                            if (viewModel.getAllSavedData().notEmpty()) viewModel.sendNextScreen()
                        }

                        IconButtonActionType.ACTION_IN_PARENT -> {}
                        IconButtonActionType.NONE -> {}
                    }
                }
                viewModel.trackEvent(
                    "click_registration${viewModel.currentScreenData?.track}_${it.track}",
                    viewModel.currentCenterState()?.dataToSave(),
                )
            }
        }
    }
}
