/*
 * Holds the background and border colors of an image slot as a value type, kept separate from
 * AvatarTheme.
 */
package com.galmetia.design.system.avatar

import androidx.compose.ui.graphics.Color

data class ImageSlotTheme(
    val backgroundColor: Color,
    val borderColor: Color,
)
