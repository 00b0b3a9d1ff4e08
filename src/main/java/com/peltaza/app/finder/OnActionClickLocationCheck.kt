package com.peltaza.app.finder

import androidx.compose.foundation.isLocationPermissionGranted

suspend fun BaseFinderFragment.onActionClickLocationCheck() {
    val context = this.context
    // Nothing happens when the fragment is detached (null context) or permission is missing.
    if (context != null && context.isLocationPermissionGranted()) {
        viewModel.showLoading()
        showLocationRequest()
    }
}
