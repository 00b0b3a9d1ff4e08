package com.peltaza.app.community.ui.screens

import androidx.lifecycle.viewModelScope
import com.peltaza.app.community.ui.CommunityViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests the next page of chats unless it was already requested for the current last chat.
 */
class CommunityContentLoadMore(private val viewModel: CommunityViewModel) :
    Function0<Unit> {
    override fun invoke() {
        val chats = viewModel.communityChatsLiveData.value
        val toTimestamp = chats?.lastOrNull()?.ts
        // Loads at most once per last-chat timestamp, so repeated calls for the same last chat
        // launch nothing. With no chats both sides may be null and no load starts.
        if (viewModel.lastChatTs != toTimestamp) {
            // Recorded before launching, so a call arriving before the load finishes is already
            // filtered out.
            viewModel.lastChatTs = toTimestamp
            viewModel.viewModelScope.launch(/* context = */ Dispatchers.IO, /* start = */ CoroutineStart.DEFAULT,
                /* block = */ CommunityViewModelLoadMoreChats(viewModel))
        }
    }
}
