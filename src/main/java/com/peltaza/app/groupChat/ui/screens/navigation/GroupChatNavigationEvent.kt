/*
 * Sealed set of group chat navigation requests, so a when over them can cover every case without
 * an else branch.
 */
package com.peltaza.app.groupchat.ui.screens.navigation

sealed class GroupChatNavigationEvent {
    /**
     * Only this case takes a GroupChatRoute; msgId is nullable.
     */
    class NavigateTo(val route: GroupChatRoute, val msgId: Long?) : GroupChatNavigationEvent()
    class NavigateToProfile(val id: Long) : GroupChatNavigationEvent()
    class NavigateToReport() : GroupChatNavigationEvent()
    class NavigateToPhoto(val photoId: Long, val photoUrl: String, val userId: Long) :
        GroupChatNavigationEvent()
}
