/*
 * Suspend block, run from a LaunchedEffect in the content body, that sends a page-view tracking
 * event whose JSON payload carries the current route's destination under page.
 */
package com.peltaza.app.experienceV2.ui.create

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import kotlinx.coroutines.CoroutineScope

class TrackExperienceCreatePageView(
    private val fragment: CreateExperienceFragmentV2,
    private val routeState: CreateExpNavState?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.trackService.trackEvent(
            EVENT_PAGEVIEW,
            mapOf("page" to routeState?.route?.destination).toJson()
        )
            .enqueue(TrackingRequestCallback)
    }

    private companion object {
        private const val EVENT_PAGEVIEW = "pageview_experience_create_flow"
    }
}
