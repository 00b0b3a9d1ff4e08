/*
 * Exposes a lambda, so each call to AmberDeep() builds a new Color.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

val AmberDeep = { Color(0xFF523926) }
