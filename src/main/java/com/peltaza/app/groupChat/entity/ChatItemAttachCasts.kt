package com.peltaza.app.groupchat.entity

/**
 * The attach as a photo, or null when it is another kind.
 */
fun ChatItemAttach.asImageAttach(): ImageChatAttach? = this as? ImageChatAttach

/**
 * The attach as a voice message, or null when it is another kind.
 */
fun ChatItemAttach.asAudioAttach(): AudioMessageChatAttach? = this as? AudioMessageChatAttach
