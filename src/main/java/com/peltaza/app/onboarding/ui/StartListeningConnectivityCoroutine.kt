/*
 * Resumes a waiting deeplink once connectivity returns: only while the center is in its loader
 * state and the new state is CONNECTED does the loader's deeplink go to the view model.
 */
package com.peltaza.app.onboarding.ui

import com.peltaza.app.common.utils.network.ConnectivityState
import com.peltaza.app.onboarding.ui.center.CenterState

class StartListeningConnectivityCoroutine(
    private val model: OnboardingViewModel,
) {

    suspend fun execute(state: ConnectivityState) {
        val centerState = model.centerState.value
        if (centerState is CenterState.LoaderCenterState) {
            if (state == ConnectivityState.CONNECTED) {
                model
                    .handleDeeplink(centerState.deeplink)
            }
        }
    }
}
