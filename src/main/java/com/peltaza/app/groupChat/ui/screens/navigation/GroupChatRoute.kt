/*
 * Group chat destinations, each enum constant paired with its destination string.
 */
package com.peltaza.app.groupchat.ui.screens.navigation

/**
 * All ten destination strings differ, so each string matches only one constant.
 */
enum class GroupChatRoute(val destination: String) {
    CHAT("chat"),
    ATTACH_MENU("attach_menu"),
    CHAT_AUDIO_PERMISSION("audio_permission"),
    CHAT_VIDEO_PERMISSION("video_permission"),
    CHAT_GALLERY("char_gallery"),
    CHAT_LEAVE("leave_chat"),
    MORE_MENU("more_menu"),
    CHAT_CLOSE("close_chat"),
    CHAT_ITEM_LONG_CLICK("chat_long_press"),
    CHAT_DETAILS("chat_details"),
}
