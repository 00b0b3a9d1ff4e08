package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.policy.PolicyPageFactory

/**
 * Returns null when there is no router, so null means the page was never opened.
 */
internal suspend fun SplashPresenter.openGdprPage(gdprType: Int): Boolean? {
    return router?.openGdpr(
        PolicyPageFactory.Config(gdprType)
    )
}
