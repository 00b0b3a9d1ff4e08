/*
 * Acts on the view model's join status. When joining is possible, it shows the request screen.
 * When the status points to a chat, it logs the chat id, opens the chat deeplink and pops this
 * destination. Any other status, or a null one, draws nothing.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse
import com.peltaza.app.experienceV2.ui.page.screens.ExperienceRequestScreen

@Composable
internal fun ExperiencePageV2JoinAction(
    fragment: ExperiencePageFragmentV2,
    navigation: NavHostController,
) {
    when (fragment.viewModel.joinEntity?.joinStatus) {
        JoinExperienceResponse.JoinExperienceStatus.CAN -> {
            ExperienceRequestScreen(fragment.viewModel, navigation)
        }

        JoinExperienceResponse.JoinExperienceStatus.JOIN_CHAT -> {
            // Keyed on joinEntity, so the effect runs again only when that entity changes.
            LaunchedEffect(fragment.viewModel.joinEntity) {
            fragment.activity?.let { fragmentActivity ->
                fragment.viewModel.joinEntity?.deeplink?.let {
                    // The chat id follows the first '=' of the deeplink
                    val index = it.indexOf("=")
                    val id = fragment.viewModel.experiencePageLiveData.value?.experience?.id
                    // Any failure while cutting out the id or tracking is swallowed, so the
                    // deeplink still opens.
                    try {
                        // For a=123, index is 1 and lastIndex is 4, so chatId is 12, and the last
                        // character is left out.
                        val chatId = it.substring(index + 1, it.lastIndex)
                        fragment.viewModel.trackService.trackEvent("click_Experience_chatroom", mapOf("exp_id" to id, "chat_id" to chatId).toJson())
                            .enqueue(TrackingRequestCallback)
                    } catch (_: Throwable) {
                    }
                    fragment.viewModel.bridge.openDeeplink(fragmentActivity, it)
                    navigation.popBackStack()
                }
            }
            }
        }

        else -> {
        }
    }
}
