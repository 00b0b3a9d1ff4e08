/*
 * Holds the background and border colors of an avatar, compared by value.
 */
package com.galmetia.design.system.avatar

import androidx.compose.ui.graphics.Color

data class AvatarTheme(
    val backgroundColor: Color,
    val borderColor: Color,
)
