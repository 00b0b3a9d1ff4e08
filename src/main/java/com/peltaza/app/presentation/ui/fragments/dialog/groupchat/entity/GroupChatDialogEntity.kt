/*
 * Holds one group chat row for the dialog list; its ts also serves as the paging cursor in
 * GroupChatDialogViewModel.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat.entity

data class GroupChatDialogEntity(
    val id: Long? = 0,
    val title: String? = null,
    val count: Int? = 0,
    val readTime: Long? = 0,
    val ts: Long? = 0,
    val lastMessage: String? = null,
    val type: Int? = 1,
    val imageUrl: String? = null,
    val participantCount: Int? = 0
)
