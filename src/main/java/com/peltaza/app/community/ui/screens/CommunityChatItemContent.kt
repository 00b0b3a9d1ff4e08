/*
 * Renders one chat row of a lazy list by index. On click, it enqueues a tracking event with the
 * community and chat ids, clears the tutorial state and opens that group chat.
 */
package com.peltaza.app.community.ui.screens

import android.app.Activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.entity.CommunityChatEntity
import com.peltaza.app.community.ui.CommunityViewModel

@Composable
fun LazyItemScope.CommunityChatItemContent(
    chatItems: List<CommunityChatEntity>, index: Int, activity: Activity?, viewModel: CommunityViewModel
) {
    // chatItems[index] throws if index is outside the list, so the caller must pass an index
    // within this list's range.
    ChatItem(chatItems[index]) { chat ->
        // A null activity or a missing (-1L) id does nothing: no event is tracked and no chat is opened.
        val chatId = chat.id ?: -1L
        if (activity != null && chatId != -1L) {
            // The event is enqueued rather than awaited, so opening the chat does not wait on the
            // tracking request.
            viewModel.analytics.trackService.trackEvent(
                "click_community_chat_room",
                mapOf(
                    "id_community" to viewModel.communityId,
                    "id_group_chat" to chatId,
                ).toJson()
            ).enqueue(TrackingRequestCallback)
            // -1 is the value CommunityItemContent treats as no tutorial, so opening a chat hides
            // the tutorial overlay.
            viewModel.tutorialStateFlow.value = -1
            viewModel.bridge.openGroupChat(chatId, activity)
        }
    }
}
