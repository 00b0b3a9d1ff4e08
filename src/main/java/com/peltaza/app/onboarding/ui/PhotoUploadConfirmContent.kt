package com.peltaza.app.onboarding.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.peltaza.app.onboarding.ui.center.PhotoUploadConfirmDialog

@Composable
fun PhotoUploadConfirmContent(
    navController: NavHostController,
    viewModel: OnboardingViewModel,
    entry: NavBackStackEntry
) {
    // Keyed on the entry, so the event fires once per back stack entry, not on each
    // recomposition.
    LaunchedEffect(entry) {
        viewModel.trackEvent("show_registration_PhotoUploadConfirm")
    }
    PhotoUploadConfirmDialog(
        navController,
        viewModel::onPhotosConfirmed
    )
}

private fun OnboardingViewModel.onPhotosConfirmed() {
    // The screen key is saved with value "pass"; with no current screen an empty key is used.
    val uriList = currentScreenData?.key ?: ""
    saveDataAsync(uriList, "pass")
    goToNextScreen(false)
}
