package com.peltaza.app.ui

import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser

/**
 * The user who wrote a stream comment: the text's author, the streamer of a streamer message, the
 * user a system or high-roller message is about, the sender of a versus gift. Info and promo
 * messages have none.
 */
fun Comment.getAuthor(): LiveStreamUser? = when (this) {
    is Comment.Text -> author
    is Comment.StreamerMessage -> streamer
    is Comment.SystemMessage -> user
    is Comment.SpecialHighRollerMessage -> user
    is Comment.VersusGiftMessage -> sender
    else -> null
}

@JvmName("authorOf")
fun getAuthor(comment: Comment): LiveStreamUser? = comment.getAuthor()
