/*
 * Action that only clears the view model's navigation state.
 */
package com.peltaza.app.liveconnect.ui

class LiveConnectActivityOnNavigationEvents6(
    private val activity: LiveConnectActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.viewModel.resetNavigationState()
    }
}
