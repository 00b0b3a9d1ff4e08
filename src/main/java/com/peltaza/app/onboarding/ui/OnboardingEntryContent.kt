/*
 * Brings the shared OnboardingViewModel in line with the screen named by the entry's screenId and
 * onboardTypeId arguments, then renders the center from the view model's observed center state. A
 * screenId-keyed effect picks the screen data and resets the bottom state and delayed-button jobs.
 * It also prepares the center state according to its kind, updates the linear progress and logs a
 * page view. The effect and the UI are linked only through the view model's centerState LiveData.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import com.galmetia.design.system.tags.SimpleTag
import com.peltaza.app.onboarding.data.OnBoardType
import com.peltaza.app.onboarding.ui.bottom.BottomState
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.top.TopState
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Composable
fun AnimatedVisibilityScope.OnboardingEntryContent(
    viewModel: OnboardingViewModel,
    activity: OnboardingActivity,
    entry: NavBackStackEntry,
) {
    val screenId = entry.arguments?.getLong("screenId")
    val onboardTypeId = entry.arguments?.getString("onboardTypeId")

    // Keyed only on screenId, so a change of onboardTypeId alone does not rerun it.
    LaunchedEffect(screenId) {
        val onboardTypeId = onboardTypeId.orEmpty()
        viewModel.bridge.debugLog("onScreenShown $screenId and ${viewModel.screenDataList} and current ${viewModel.currentScreenData}", null)
        // The effect does nothing while the view model already holds this screen and type, with
        // the type compared ignoring case. Re-entering the same screen therefore neither resets
        // state nor logs a second page view. An empty screen list also skips everything.
        if (viewModel.screenDataList.isNotEmpty()
            && (
                    viewModel.currentScreenData?.id != screenId
                            || !viewModel.currenntOnboardType.equals(onboardTypeId, true)
                    )
        ) {
            // A null or unknown screenId falls back to the first screen.
            val screenData = viewModel.screenDataList.firstOrNull {
                screenId != null && it.id == screenId
            } ?: viewModel.screenDataList.firstOrNull()
            viewModel.currentScreenData = screenData
            viewModel.currenntOnboardType = onboardTypeId

            // update bottom state for screen
            viewModel.bottomDetail.value = screenData?.bottomState
            // Cancelling only the children stops timers left from the previous screen while the
            // parent job stays usable for the launches below.
            viewModel.delayButtonJob.cancelChildren()
            // enable delayed buttons if needed
            viewModel.currentScreenData?.buttonsDelayEnable?.forEach { delay ->
                viewModel.viewModelScope.launch(viewModel.delayButtonJob) {
                    delayAndEnableButton(viewModel, delay)
                }
            }

            // update center state for current screen
            viewModel.currentScreenData?.centerState?.let { currentCenterState ->
                var state = currentCenterState
                when (currentCenterState) {
                    is CenterState.LoaderCenterState -> {
                        // Launched in viewModelScope, so the loader keeps running after this
                        // composable leaves composition.
                        viewModel.viewModelScope.launch {
                            showLoaderAndDeeplink(viewModel, currentCenterState)
                        }
                    }

                    is CenterState.TagsCenterState -> {
                        // disable tags if they where selected before
                        currentCenterState.tagsSections.forEach {
                            // The tags are rebuilt inactive and written back into the same list,
                            // which resets the stored screen data itself.
                            val updatedList: List<SimpleTag> = it.tags.map { tag ->
                                tag.copy(active = false)
                            }
                            it.tags.clear()
                            it.tags.addAll(updatedList)
                        }
                    }

                    is CenterState.InputWithTags -> {
                        // Only the published state gets the view model's selected tags; the screen
                        // data keeps its own copy.
                        state =
                            currentCenterState.copy(tags = viewModel.selectedTags)
                    }

                    else -> {}
                }

                viewModel.centerState.value = state

                // update top title progress
                val currentId = screenId ?: -1
                if (viewModel.onboardTypeTrigger.value != OnBoardType.PRE_ONBOARD
                    && viewModel.bottomDetail.value is BottomState.VerticalButtons
                ) {
                    val screenData = viewModel.screenDataList.firstOrNull {
                        it.id == currentId

                    }
                    if (screenData != null) {
                        val index = viewModel.screenDataList.indexOf(screenData)
                        val currentTopState = viewModel.topDetail.value
                        val topState = if (currentTopState is TopState.TopStateProgress) {
                            currentTopState
                        } else null

                        // With one screen or none, the progress bar is removed.
                        if (viewModel.screenDataList.size <= 1) {
                            viewModel.topDetail.value = null
                        } else {
                            // Progress is the index divided by the list size. For example, the
                            // third of five screens (index 2) gives 0.4, and the first screen
                            // gives 0, so the value never reaches 1.
                            viewModel.topDetail.value = TopState.TopStateProgress(
                                TopState.TopStateProgress.TopProgressStyle.Linear(
                                    index.toFloat() / (viewModel.screenDataList.size),
                                ),
                            )
                        }
                    }
                }
                val track = viewModel.currentScreenData?.track
                viewModel.trackEvent("pageview_registration$track", null)
            }
        }
    }

    // This LiveData observation is what recomposes the center when the effect publishes a new
    // state.
    val currentCenterState = viewModel.centerState.observeAsState()
    CenterContent(viewModel, currentCenterState.value, activity)
}
