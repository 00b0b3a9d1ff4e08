/*
 * Reacts to the filters sheet by comparing where the modal sheet is heading (targetValue) with
 * whether it is visible now. A visible sheet heading to Hidden is closing, which calls the view
 * model's onFilters. A hidden sheet heading to Expanded or HalfExpanded is opening, which records
 * a filters page view. Its type matches a LaunchedEffect block.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import kotlinx.coroutines.CoroutineScope

/**
 * Side effect run when the filters bottom sheet changes state: notifies the view model when the
 * sheet is being hidden and tracks a page view when it is being shown.
 */
@ExperimentalMaterialNavigationApi
@ExperimentalMaterialApi
class FiltersBottomSheetEffect(private val bottomSheetNavigator: BottomSheetNavigator, private val activity: LiveConnectActivity) : suspend CoroutineScope.() -> kotlin.Unit {
    /**
     * The scope argument is unused; the state is read once and the method returns, so it acts only
     * as often as the caller relaunches it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // targetValue is the state the sheet is moving toward, which differs from its current
        // state while it animates.
        val isHidden = bottomSheetNavigator.navigatorSheetState.sheetState.targetValue == ModalBottomSheetValue.Hidden
        val isVisible = bottomSheetNavigator.navigatorSheetState.isVisible
        // Example: an open sheet being swiped down is visible with target Hidden, so onFilters
        // runs; an open sheet resting at Expanded matches neither branch.
        if (isHidden && isVisible) {
            activity.viewModel.onFilters()
        }

        val isVisibleAgain =
            bottomSheetNavigator.navigatorSheetState.sheetState.targetValue == ModalBottomSheetValue.Expanded || bottomSheetNavigator.navigatorSheetState.sheetState.targetValue == ModalBottomSheetValue.HalfExpanded
        // The opposite of the visibility read above, so at most one of the two branches can run
        // per call.
        val wasHidden = !bottomSheetNavigator.navigatorSheetState.isVisible
        if (isVisibleAgain && wasHidden) {
            activity.viewModel.analytics.trackService.trackEvent("pageview_LiveConnect_filters")
                .enqueue(TrackingRequestCallback)
        }
    }
}
