/*
 * Loads chat items and publishes the info, the filtered items and the chat states, with isLoading
 * true meanwhile.
 */
package com.peltaza.app.groupchat.ui

internal suspend fun GroupChatViewModel.loadChatItems(chatId: Long) {
    isLoading.set(true)
    repository.loadChatItems(chatId).getOrNull()?.let {
        val chatItems = it.chatItems ?: emptyList()
        chatInfoLiveData.postValue(it.chatInfo)
        chatItemsLiveData.postValue(chatItems.filterAvailableChatAttachItem())
        // Emptiness is taken from the unfiltered list, so items the filter drops still count.
        chatEmptyState.emit(chatItems.isEmpty())
        chatJoinState.emit(it.isJoined ?: false)
        chatParticipantsCount.emit(it.participantCount ?: 0)
        chatExperienceDeeplink = it.deepLink
        chatTutorialState.emit(repository.tutorialType ?: -1)
    }
    isLoading.set(false)
}
