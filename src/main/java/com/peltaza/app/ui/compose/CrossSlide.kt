package com.peltaza.app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Shows [content] for [targetState]; when the state changes, the old content slides out to the
 * start while the new one slides in from the end (the other way round with [reverse]).
 */
@Composable
fun <T> CrossSlide(
    targetState: T,
    modifier: Modifier = Modifier,
    animationSpec: FiniteAnimationSpec<Float> = tween(),
    reverse: Boolean = false,
    content: @Composable (T) -> Unit
) {
    var current by remember { mutableStateOf(targetState) }
    // Holds the outgoing state while it slides out; empty when nothing is leaving.
    var leaving by remember { mutableStateOf(emptyList<T>()) }
    val progress = remember { Animatable(1f) }

    LaunchedEffect(targetState) {
        if (targetState != current) {
            leaving = listOf(current)
            current = targetState
            progress.snapTo(0f)
            progress.animateTo(1f, animationSpec)
            leaving = emptyList()
        }
    }

    BoxWithConstraints(modifier) {
        val width = constraints.maxWidth.toFloat()
        val direction = if (reverse) -1 else 1
        leaving.forEach { state ->
            Box(Modifier.graphicsLayer { translationX = -direction * width * progress.value }) {
                content(state)
            }
        }
        Box(Modifier.graphicsLayer { translationX = direction * width * (1 - progress.value) }) {
            content(current)
        }
    }
}
