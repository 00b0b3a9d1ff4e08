/*
 * Models the chat input's action button: the drawable to show, whether a tooltip is visible and
 * its text. TypeAction never shows one and has no text, while AudioAction and VideoAction take the
 * flag from their constructor.
 */
package com.peltaza.app.groupchat.ui

import androidx.annotation.DrawableRes
import com.peltaza.app.R

sealed class ChatInputActionState(
    @DrawableRes
    @JvmField
    val action: Int,
    @JvmField
    val showToolTip: Boolean,
    @JvmField
    val toolTipText: String? = null,
) {
    object TypeAction : ChatInputActionState(R.drawable.r_paperplane_fill, false)
    data class AudioAction(val tooltip: Boolean) : ChatInputActionState(
        R.drawable.regular_mic_fill,
        tooltip,
        "Hold to record audio"
    )

    data class VideoAction(val tooltip: Boolean) : ChatInputActionState(
        R.drawable.regular_video_fill,
        tooltip,
        "Record video"
    )

}
