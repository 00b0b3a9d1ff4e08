/*
 * Fetches chat items from the repository, starting at the timestamp of the first ChatItemEntity in
 * the LiveData list, and prepends them to that list. isLoading is raised on entry and lowered on
 * every exit path.
 */
package com.peltaza.app.groupchat.ui

import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.ChatLoadingItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupChatViewModel.loadChatItemsOnBottom() {
    isLoading.set(true)

    val currTs =
        chatItemsLiveData.value?.filterIsInstance<ChatItemEntity>()?.firstOrNull()?.ts

    // An empty list gives a null timestamp, which also matches a null lastTs, so no request is
    // made in that case either.
    if (currTs == repository.lastTs) {
        isLoading.set(false)
        return
    }

    val chatItemsResult = repository.loadChatItems(chatId, currTs)
    val chatItems = chatItemsResult.getOrNull()

    chatItems?.let { items ->
        val unreadItems = items.chatItems ?: emptyList()
        // Read and written on the main thread, so items added there meanwhile are not lost.
        withContext(Dispatchers.Main) {
            val currItems =
                chatItemsLiveData.value?.toMutableList() ?: mutableListOf()

            // Drop the loading placeholder before setting the list
            val loadingItemIndex = currItems.indexOfFirst { it is ChatLoadingItemEntity }
            if (loadingItemIndex != -1) {
                currItems.removeAt(loadingItemIndex)
            }

            if (unreadItems.isNotEmpty()) {
                // Fetched items go before the current ones; only this branch runs
                // filterAvailableChatAttachItem, while the else branch publishes the list
                // unfiltered.
                chatItemsLiveData.value = filterAvailableChatAttachItem(unreadItems + currItems)
            } else {
                chatItemsLiveData.value = currItems
            }
        }

        isLoading.set(false)
    } ?: run {
        isLoading.set(false)
    }
}
