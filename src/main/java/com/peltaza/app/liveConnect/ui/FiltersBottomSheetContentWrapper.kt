/*
 * Exposes the same activity sheet content as a plain no-argument composable lambda, for callers
 * that expect @Composable () -> Unit rather than a destination lambda with a receiver and entry.
 * It makes the same call as FiltersBottomSheetComposable, so both show the same sheet for the same
 * controller and navigator.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * A [Composable] wrapper that recomposes [LiveConnectActivity.FiltersBottomSheetContent].
 */
@ExperimentalAnimationApi
@ExperimentalMaterialNavigationApi
@ExperimentalMaterialApi
@ExperimentalFoundationApi
@ExperimentalPagerApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
class FiltersBottomSheetContentWrapper(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val bottomSheetNavigator: BottomSheetNavigator
) : @Composable () -> kotlin.Unit {

    /**
     * Takes no entry or scope; all it depends on are the three constructor values.
     */
    @Composable
    override fun invoke() {
        // Same arguments on each composition, so output changes only when the activity's own state
        // does.
        activity.FiltersBottomSheetContent(
            navController,
            bottomSheetNavigator
        )
    }
}
