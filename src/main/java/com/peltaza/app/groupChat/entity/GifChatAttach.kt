/*
 * GIF attachment holding id, img and gif strings; width and height default to zero.
 */
package com.peltaza.app.groupchat.entity

data class GifChatAttach(
    val id: String? = null,
    val img: String? = null,
    val gif: String? = null,
    val width: Int = 0,
    val height: Int = 0,
) : ChatItemAttach()
