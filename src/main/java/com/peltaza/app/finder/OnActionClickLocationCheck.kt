/*
 * Shows loading and then a location request only when the fragment is attached and at least one
 * location permission is granted; otherwise it does nothing.
 */
package com.peltaza.app.finder

import com.peltaza.app.onboarding.data.isSomeOfLocationPermissionGranted

suspend fun BaseFinderFragment.onActionClickLocationCheck() {
    val context = this.context
    if (context != null && context.isSomeOfLocationPermissionGranted()) {
        viewModel.showLoading()
        showLocationRequest()
    }
}
