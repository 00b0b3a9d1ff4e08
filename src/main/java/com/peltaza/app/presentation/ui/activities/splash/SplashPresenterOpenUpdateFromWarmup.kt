package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.data.model.pojo.warmup.WarmupResponse
import com.peltaza.app.presentation.ui.routing.SplashRouter

fun SplashPresenter.openUpdateFromWarmup(warmupResponse: WarmupResponse) {
    val forceUpdate = warmupResponse.forceUpdate
    // Without an attached router, the update screen is not opened.
    if (isRouterAttached()) {
        (router as SplashRouter).openUpdate(forceUpdate)
    }
}
