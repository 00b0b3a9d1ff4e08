/*
 * Composable lambda that draws an indeterminate circular progress indicator inside an
 * AnimatedVisibilityScope receiver.
 */
package com.peltaza.app.groupchat.ui.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable

val imageLoadingIndicator: @Composable AnimatedVisibilityScope.() -> Unit = { CircularProgressIndicator() }
