/*
 * Maps a decoded chat message into a ChatItemEntity, filling missing fields with fixed fallbacks
 * and converting the typed attachment response into the matching entity class. The top-level gson
 * here is the instance parseAttach decodes with, so both share the configuration from
 * GsonProvider. parseAttach runs during mapping, so an unreadable attachment only leaves attach
 * null while the rest of the message still maps.
 */
@file:JvmName("ChatItemResponseKt")

package com.peltaza.app.groupchat.remote.response

import com.peltaza.app.common.data.model.toUi
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.GifChatAttach
import com.peltaza.app.groupchat.entity.ImageChatAttach
import com.peltaza.app.groupchat.entity.VideoMessageChatAttach
import com.google.gson.Gson
import kotlin.random.Random

/**
 * JvmField exposes this as a plain static field to Java callers instead of through a getter.
 */
@JvmField
val gson: Gson = GsonProvider.gson

fun ChatItemResponse.mapToChatItemEntity(): ChatItemEntity {
    // A null id or the -1 default becomes a random Long, so mapping the same id-less response
    // twice gives two different ids. A missing ts or type becomes -1, and a missing message
    // becomes an empty string.
    return ChatItemEntity(
        id = if (id == null || id == -1L) Random.nextLong() else id,
        message = message ?: "",
        ts = ts ?: -1,
        type = type ?: -1,
        owner = owner ?: 0,
        attach = parseAttach()?.let {
            // Each of the four response classes parseAttach can return maps field by field to its
            // entity. Any other result yields a null attach.
            when (it) {
                is GifChatAttachResponse -> {
                    GifChatAttach(
                        id = it.id,
                        img = it.img,
                        gif = it.gif,
                        width = it.width,
                        height = it.height
                    )
                }

                is VideoMessageAttachResponse -> {
                    VideoMessageChatAttach(
                        id = it.id,
                        img = it.img,
                        videoUrl = it.videoUrl,
                        width = it.width,
                        height = it.height
                    )
                }

                is ImageAttachResponse -> {
                    // All size URLs are copied as received. No fallback is chosen between them
                    // here.
                    ImageChatAttach(
                        id = it.id,
                        aspect = it.aspect,
                        urlT = it.urlT,
                        urlS = it.urlS,
                        urlM = it.urlM,
                        urlB = it.urlB,
                        urlO = it.urlO,
                        urlF = it.urlF
                    )
                }

                is AudioMessageAttachResponse -> {
                    // Attachments built from a server response start neither loading nor
                    // playing.
                    AudioMessageChatAttach(
                        id = it.id,
                        url = it.url,
                        totalDuration = it.totalDuration,
                        listened = it.listened,
                        waveForm = it.waveForm,
                        isLoading = false,
                        isPlaying = false
                    )
                }

                else -> null
            }
        },
        user = user?.toUi()
    )
}
