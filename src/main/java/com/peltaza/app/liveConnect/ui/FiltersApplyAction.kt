package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavHostController
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * A [Function0] implementation representing the action executed when the user applies
 * the selected filters of [LiveConnectViewModel.liveConnectFilterItems].
 */
@ExperimentalAnimationApi
@ExperimentalMaterialNavigationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@ExperimentalPagerApi
@ExperimentalMaterialApi
@ExperimentalFoundationApi
class FiltersApplyAction(private val activity: LiveConnectActivity, private val navController: NavHostController) :
    () -> kotlin.Unit {

    /**
     * Sends the ids of the selected filters, tracks the click and closes the bottom sheet.
     */
    override fun invoke() {
        val viewModel = activity.viewModel
        // A null item list skips sending entirely, but an empty selection still sends an empty
        // list.
        val ids = viewModel.liveConnectFilterItems.value?.filter { it.isSelected }?.map { it.id }
        ids?.let {
            viewModel.sendFilters(it)
        }
        // The click is tracked and the sheet is popped even when no filter list was sent.
        activity.viewModel.analytics.trackService.trackEvent("click_LiveConnect_filters_apply")
            .enqueue(TrackingRequestCallback)
        navController.popBackStack()
    }
}
