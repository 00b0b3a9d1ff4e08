/*
 * Holds a lambda: AmberPrimary() constructs a fresh Color on every invocation.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

val AmberPrimary = { Color(0xFFD18D1D) }
