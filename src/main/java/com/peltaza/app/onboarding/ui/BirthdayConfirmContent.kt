/*
 * Shows a birthday confirmation dialog built from a ConfirmationDialog stored in the arguments of
 * the entry beneath this one, and on confirmation saves the birthday and advances onboarding. If
 * no dialog is found, the screen pops itself instead.
 */
package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph
import androidx.navigation.backQueue
import androidx.navigation.NavHostController
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.onboarding.ui.center.BirthdayConfirmationDialog
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.ConfirmationDialog

@Composable
fun BirthdayConfirmContent(
    navController: NavHostController,
    viewModel: OnboardingViewModel,
    entry: NavBackStackEntry
) {
    // The dialog data belongs to the screen that opened this one, so the back stack is read from
    // the top down.
    val previousBackStackEntry = navController.backQueue
        .reversed()
        .asSequence()
        .drop(1) // skip the current entry
        .firstOrNull { it.destination !is NavGraph } // find first non-graph / non-wrapper entry

    val bundle = previousBackStackEntry?.arguments
    val dialog = bundle?.getParcelable<ConfirmationDialog>(
        "dialog.confirm_birthday"
    )
    // Returning early keeps both the effect and the dialog out of composition once this entry is
    // popped.
    if (dialog == null) {
        navController.popBackStack()
        AnalyticsLogger.logException(
            IllegalArgumentException("Dialog to confirm is null $bundle")
        )
        return
    }
    // Keyed on the dialog, so the show event fires once per dialog value rather than on each
    // recomposition.
    LaunchedEffect(dialog) {
        viewModel.trackEvent("show_registration_${dialog.track}", null)
    }
    BirthdayConfirmationDialog(
        dialog,
        viewModel.onboardingFormatProvider,
        navController,
        viewModel::onBirthdayConfirmed
    )
}

/**
 * The current center state must be a BirthdayState, or the cast throws. The confirmed flag is
 * always set, but saving, navigation and the click event run only when the current screen has a
 * key.
 */
private fun OnboardingViewModel.onBirthdayConfirmed() {
    val center = currentCenterState() as CenterState.BirthdayState
    center.isConfirmed = true
    currentScreenData?.key?.let {
        saveDataAsync(it, center.result)
        // Read before goToNextScreen, which replaces the current center state.
        val track = center
            .confirmation
            ?.track
        goToNextScreen(false)
        if (track != null) {
            trackEvent("click_registration$track" + "_continue", null)
        }
    }
}
