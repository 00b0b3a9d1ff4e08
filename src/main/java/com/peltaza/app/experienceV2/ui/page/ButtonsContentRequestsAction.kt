/*
 * Click action that logs a requests click, tagged with the experience id and the experience's user
 * id, and then moves the nav host to the request_list route.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.navigation.NavHostController
import androidx.navigation.navigate
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ButtonsContentRequestsAction(
    private val fragment: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
    private val navigation: NavHostController,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.trackService.trackEvent("click_my_experience_requests", mapOf("id" to experience?.id).toJson(), experience?.userId)
            .enqueue(TrackingRequestCallback)
        // The tracking call is only enqueued, so navigation goes ahead without waiting for it.
        navigation.navigate("request_list")
    }
}
