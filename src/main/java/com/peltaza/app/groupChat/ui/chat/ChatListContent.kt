package com.peltaza.app.groupchat.ui.chat

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.common.OnBottomReached
import com.peltaza.app.groupchat.ui.loadChatItemsOnBottom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.peltaza.app.groupchat.entity.ChatDateItemEntity
import com.peltaza.app.groupchat.entity.ChatEmptyItemEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.ChatLoadingItemEntity
import com.peltaza.app.groupchat.entity.ChatUnreadItemEntity
import com.peltaza.app.groupchat.ui.ChatScrollActionState
import com.peltaza.app.groupchat.ui.GroupChatViewModel

/**
 * The chat's message list (GroupChatContent's ChatListContent, which the tree does not hold; written from
 * the item composables and the view model's states). chatItemsLiveData holds the oldest item first and new
 * messages are appended, so the list is drawn from the bottom up with the newest at index 0: ScrollTo(0) brings
 * the newest message into view, the scroll-down button shows while it is out of view, and reaching the top
 * loads the older page (loadChatItemsOnBottom, as the reversed list's end).
 */
@Composable
fun ChatListContent(viewModel: GroupChatViewModel) {
    val items by viewModel.chatItemsLiveData.observeAsState(emptyList())
    val scrollAction by viewModel.chatScrollActionLiveData.observeAsState()
    val listState = rememberLazyListState()
    val itemModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = CommonGeometry.Spacing.xl, vertical = CommonGeometry.Spacing.xs)

    LaunchedEffect(scrollAction) {
        val action = scrollAction as? ChatScrollActionState.ScrollTo ?: return@LaunchedEffect
        if (items.isEmpty()) return@LaunchedEffect
        if (action.animate == true) listState.animateScrollToItem(action.position)
        else listState.scrollToItem(action.position)
    }
    LaunchedEffect(listState.firstVisibleItemIndex) {
        viewModel.chatScrollActionVisible.emit(listState.firstVisibleItemIndex > 0)
        if (listState.firstVisibleItemIndex == 0) viewModel.chatNewMessagesCount.emit(0)
    }

    listState.OnBottomReached {
        if (items.isNotEmpty() && !viewModel.isLoading.get()) {
            viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.loadChatItemsOnBottom() }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        reverseLayout = true
    ) {
        items(items.asReversed()) { item ->
            when (item) {
                is ChatItemEntity -> MessageChatItem(itemModifier, item, viewModel)
                is ChatDateItemEntity -> MessageDateChatItem(itemModifier, item, viewModel)
                is ChatUnreadItemEntity -> MessageUnreadChatItem(itemModifier, item, viewModel)
                is ChatLoadingItemEntity -> MessageLoadingChatItem(itemModifier)
                is ChatEmptyItemEntity -> MessageEmptyChatItem(itemModifier, viewModel)
                else -> Unit
            }
        }
    }
}
