/*
 * Holds a key of any type together with the composable content it goes with.
 */
package com.peltaza.app.ui.compose

import androidx.compose.runtime.Composable

data class SlideInOutAnimationState<T>(val key: T, val content: @Composable () -> Unit)
