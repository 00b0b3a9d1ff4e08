/*
 * Video message attachment with optional id, img and videoUrl; width and height default to zero.
 */
package com.peltaza.app.groupchat.entity

data class VideoMessageChatAttach(
    val id: Long? = null,
    val img: String? = null,
    val videoUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
) : ChatItemAttach()
