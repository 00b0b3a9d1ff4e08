/*
 * Publishes loaded details and mute state; a failed load changes nothing.
 */
package com.peltaza.app.groupchat.ui

internal suspend fun GroupChatViewModel.loadChatDetails(chatId: Long) {
    repository.loadChatDetails(chatId).getOrNull()?.let {
        chatDetailsLiveData.postValue(it)
        chatMuteState.emit(it.isMuted ?: false)
    }
}
