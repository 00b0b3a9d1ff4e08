/*
 * Click action that logs a chat-room click with the experience id and then opens the experience's
 * chat deeplink through the view model's bridge.
 */
package com.peltaza.app.experienceV2.ui.page

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.entity.page.ExperienceEntity

internal class ButtonsContentChatRoomAction(
    private val fragment: ExperiencePageFragmentV2,
    private val experience: ExperienceEntity?,
) : () -> Unit {
    override fun invoke() {
        // While the fragment has no activity, nothing happens, and no tracking event is sent
        // either.
        fragment.activity?.let { fragmentActivity ->
            fragment.viewModel.trackService.trackEvent("click_my_experience_chat_room", mapOf("id" to experience?.id).toJson())
                .enqueue(TrackingRequestCallback)
            fragment.viewModel.bridge.openDeeplink(fragmentActivity, experience?.chatData?.deeplink ?: "")
        }
    }
}
