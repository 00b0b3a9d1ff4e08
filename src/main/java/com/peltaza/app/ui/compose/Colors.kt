/*
 * Fixed ARGB colour constants for the compose UI, with dark-theme counterparts named with a Dark
 * suffix.
 */
package com.peltaza.app.ui.compose

import androidx.compose.ui.graphics.Color

val primary = Color(0xFF99F72D)
val primaryDark = Color(0xFF6236FF)

val primaryVariant = Color(0xFF1A283D)

val secondary = Color(0xFFEDE5FA)

val secondaryDark = Color(0xFFE6E6E6)
val onSecondaryDark = Color(0xFF212121)

/**
 * An alias of primary, so it changes whenever primary changes.
 */
val onSecondary = primary
val dark = Color(0x00000000)
val white = Color(0xFFFFFFFF)
val surface = Color(0xFFFFFFFF)
val surfaceDark = Color(0xFF212121)

val onSurface = Color(0xFFC5C5C5)
val onSurfaceDark = Color(0xFFABABAB)

val secondaryTitle = Color(0xFF8D8D8D)
val secondaryTitleDark = Color(0xFFABABAB)

val neutral400 = Color(0xFFA3A3A3)
