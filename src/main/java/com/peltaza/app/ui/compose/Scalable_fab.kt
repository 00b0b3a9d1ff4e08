/*
 * Builds a circular floating button that grows while pressed and reports whether the finger stays
 * near it. The main overload records the button's window position after each layout and reads raw
 * touch events through pointerInteropFilter. Those events set a remembered selected flag, and that
 * flag drives an animated scale. On release it calls doAction or onOutside, depending on where the
 * finger ended. The other two overloads only build a solid or vertical-gradient circular
 * background and pass it to the main overload.
 */
package com.peltaza.app.ui.compose

import android.view.MotionEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Main overload: puts the touch and scale modifier outermost, then a fixed-size shadowed circle,
 * then backgroundModifier, with content centered on top.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ScalableFloatingButtonContainer(
    backgroundModifier: Modifier,
    contentColor: Color,
    fabSize: Dp,
    enabled: Boolean,
    doAction: () -> Unit,
    onInside: () -> Unit,
    onOutside: () -> Unit,
    content: @Composable () -> Unit,
) {
    val shape: Shape = CircleShape
    // composed gives each use of the modifier its own remembered selected and position state, so
    // both survive recomposition.
    val buttonModifier = Modifier.composed {
        val selected = remember { mutableStateOf(false) }
        // Holds the window coordinates of the button's top-left corner, refreshed on each layout
        // pass, for comparison with the event's rawX and rawY.
        val position = remember { mutableStateOf(Offset(0f, 0f)) }
        // Animates to 1.3 only while a press is active and the button is enabled, and settles back
        // to 1 otherwise.
        val scale =
            animateFloatAsState(if (selected.value && enabled) 1.3f else 1f)
        Modifier
            .onGloballyPositioned {
                position.value = it.positionInWindow()
            }
            .scale(scale.value)
            .pointerInteropFilter(
                onTouchEvent = {
                    if (!enabled) {
                        // When disabled, every event is consumed with no callbacks and selected is
                        // never set.
                        true
                    } else {
                        when (it.action) {
                            MotionEvent.ACTION_DOWN -> {
                                selected.value = true
                                onInside()
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // Corner minus finger is positive when the finger is left of or
                                // above the corner. For example, a corner at x=400 and rawX=100
                                // gives 300, which exceeds 250, so the finger counts as outside.
                                // Moving right or down never counts as outside.
                                val currentPosition = Offset(
                                    position.value.x - it.rawX,
                                    position.value.y - it.rawY
                                )

                                // more than 250px left of or above the button counts as outside
                                selected.value =
                                    !(currentPosition.x > 250f || currentPosition.y > 250f)
                                // Fires on every move event, not only when the finger crosses the
                                // boundary.
                                if (selected.value) onInside() else onOutside()
                            }
                            MotionEvent.ACTION_UP -> {
                                selected.value = false
                                val currentPosition = Offset(
                                    position.value.x - it.rawX,
                                    position.value.y - it.rawY
                                )

                                // Applies the same 250px test as a move, so releasing far left of
                                // or above the button reports outside instead of running doAction.
                                if (currentPosition.x > 250f || currentPosition.y > 250f) onOutside() else doAction()
                            }
                            MotionEvent.ACTION_CANCEL -> {
                                // A cancelled gesture always reports outside and never runs
                                // doAction.
                                selected.value = false
                                onOutside()
                            }
                        }
                        // Returning true claims the gesture, so the later move and up events keep
                        // arriving here.
                        true
                    }

                })
    }

    Box(
        modifier = buttonModifier
            .requiredSize(fabSize)
            .shadow(elevation = 6.dp, shape = shape)
            .clip(shape)
            .then(backgroundModifier)
    ) {
        // Centers the caller's content inside the fixed-size circle.
        Box(modifier = Modifier.align(Alignment.Center)) {
            content()
        }
    }
}

@Composable
fun ScalableFloatingButtonContainer(
    backgroundColor: Color,
    contentColor: Color,
    fabSize: Dp,
    enabled: Boolean,
    doAction: () -> Unit,
    onInside: () -> Unit,
    onOutside: () -> Unit,
    content: @Composable () -> Unit
) {
    // Wraps the solid color in a circular background and delegates to the main overload.
    ScalableFloatingButtonContainer(
        backgroundModifier = Modifier.background(backgroundColor, CircleShape),
        contentColor = Color.Black,
        fabSize,
        enabled,
        doAction,
        onInside,
        onOutside,
        content = content)
}

@Composable
fun ScalableFloatingGradientButtonContainer(
    backgroundColors: List<Color>,
    fabSize: Dp,
    enabled: Boolean,
    doAction: () -> Unit,
    onInside: () -> Unit,
    onOutside: () -> Unit,
    content: @Composable () -> Unit
) {
    // An infinite end y makes the gradient run vertically across the full height of the circle.
    val backgroundModifier = Modifier.background(
        brush = Brush.linearGradient(
            colors = backgroundColors,
            start = Offset(0.0f, 0f),
            end = Offset(0.0f, Float.POSITIVE_INFINITY)
        ),
        shape = CircleShape
    )

    ScalableFloatingButtonContainer(
        backgroundModifier = backgroundModifier,
        contentColor = Color.Black,
        fabSize,
        enabled,
        doAction,
        onInside,
        onOutside,
        content = content
    )
}
