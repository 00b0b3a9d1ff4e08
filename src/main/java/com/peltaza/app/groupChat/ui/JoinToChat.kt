/*
 * Joins the view model's current chatId through the repository.
 */
package com.peltaza.app.groupchat.ui

internal suspend fun GroupChatViewModel.joinToChat() {
    repository.joinChat(chatId)
}
