/*
 * Suspending handler for a ShowUserReport navigation event. It shows a report dialog and logs a
 * user-block page view. It then fills the dialog with the reported user's name and complaints, and
 * clears the navigation state.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.report.BaseReportDialogFragment
import kotlinx.coroutines.CoroutineScope

class LiveConnectActivityOnNavigationEvents4(
    private val activity: LiveConnectActivity,
    private val navigation: LiveConnectNavigation
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException for any other navigation type, so this must only be
        // dispatched for ShowUserReport.
        val nav = navigation as LiveConnectNavigation.ShowUserReport
        val reportDialog = BaseReportDialogFragment()
        reportDialog.show(activity.supportFragmentManager, "Report")
        // The event carries the current gameId under "id", plus the reported user's id.
        activity.viewModel.analytics.trackService.trackEvent(
            "pageview_LiveConnect_userblock",
            mapOf("id" to activity.viewModel.gameId.get()),
            nav.user.id,
        ).enqueue(TrackingRequestCallback)
        reportDialog.showInfo(
            nav.user.name,
            nav.complaints,
            LiveConnectActivityShowUserReport1(activity, nav, reportDialog)
        )
        activity.viewModel.resetNavigationState()
    }
}
