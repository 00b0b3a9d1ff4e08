/*
 * Chat header info holding only an optional title, null by default.
 */
package com.peltaza.app.groupchat.entity

data class ChatInfoEntity(
    val title: String? = null
)
