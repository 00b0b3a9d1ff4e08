/*
 * Adapts the activity's filters sheet content to the ColumnScope-receiver composable lambda type
 * that a bottom sheet destination's content takes, so an instance can be registered as that
 * content. The navigation controller and bottom sheet navigator given at construction are
 * forwarded unchanged on every call.
 */
package com.peltaza.app.liveconnect.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.material.BottomSheetNavigator
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * Content of the filters bottom sheet destination, showing
 * [LiveConnectActivity.FiltersBottomSheetContent].
 */
@ExperimentalMaterialNavigationApi
@ExperimentalComposeUiApi
@ExperimentalMaterial3Api
@ExperimentalPagerApi
@ExperimentalMaterialApi
@ExperimentalFoundationApi
class FiltersBottomSheetComposable(
    private val activity: LiveConnectActivity,
    private val navController: NavHostController,
    private val bottomSheetNavigator: BottomSheetNavigator
) :
    @Composable ColumnScope.(NavBackStackEntry) -> kotlin.Unit {

    /**
     * The back stack entry is ignored, so the sheet looks the same for every entry that reaches
     * this destination.
     */
    @Composable
    override fun ColumnScope.invoke(entry: NavBackStackEntry) {
        // Called with the activity as receiver, so the sheet reads its state from that activity.
        activity.FiltersBottomSheetContent(
            navController,
            bottomSheetNavigator
        )
    }
}
