package com.peltaza.app.presentation.ui.activities.splash

/**
 * Does nothing when no router is attached.
 */
fun SplashPresenter.openNativeUpdateScreen() {
    router?.openNativeUpdate()
}
