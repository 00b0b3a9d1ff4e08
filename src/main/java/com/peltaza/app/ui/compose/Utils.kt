/*
 * Compose helpers for nested scrolling, for hosting PulsingContinueButton views through
 * AndroidView, and for drawing and input. VerticalScrollConsumer sits in the nested scroll chain
 * and takes the vertical share of every scroll and fling before children get it. Both button
 * composables build their view once in AndroidView's factory, so text, enabled and onClick are
 * read only when the view is created. Later changes reach the view only through the onUpdate
 * callback.
 */
package com.peltaza.app.ui.compose

import android.widget.LinearLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.viewinterop.NoOpUpdate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.button.PulsingContinueButton

@OptIn(ExperimentalComposeUiApi::class)
val VerticalScrollConsumer = object : NestedScrollConnection {

    // consume only the vertical part of the scroll
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Whatever a pre-scroll handler returns is subtracted from what the child receives, so the
        // child is left with horizontal movement only.
        return available.copy(x = 0f)
    }

    // This uses the interface default, so this connection claims none of the scroll left over
    // after the child.
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ) = super.onPostScroll(consumed, available, source)

    // consume only the vertical part of the fling
    override suspend fun onPreFling(available: Velocity): Velocity {
        return available.copy(x = 0f)
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return super.onPostFling(consumed, available)
    }
}

@Composable
fun PulsingButtonCompose(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    onUpdate: (LinearLayout) -> Unit = NoOpUpdate
) {
    // The factory lambda runs only when the view is first created, so later values of text,
    // enabled or onClick do not reach the button; update runs on recomposition.
    AndroidView(
        factory = { context ->
            LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Turning off clipping lets the button draw outside the wrapper's bounds without
                // being cut off.
                clipChildren = false
                clipToPadding = false
                // These values are raw pixels, not dp, so the visible gap changes with screen
                // density.
                setPadding(35, 45, 35, 45)
                addView(
                    PulsingContinueButton(context).apply {
                        this.isEnabled = enabled
                        setText(text)
                        onSingleClick {
                            onClick.invoke()
                        }
                    }
                )
            }
        },
        modifier = modifier,
        update = onUpdate
    )
}

@Composable
fun PulsingContinueButtonCompose(
    text: String,
    modifier: Modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    onUpdate: (PulsingContinueButton) -> Unit = NoOpUpdate
) {
    AndroidView(
        factory = { context ->
            PulsingContinueButton(context).apply {
                this.isEnabled = enabled
                setText(text)
                onSingleClick {
                    onClick.invoke()
                }
            }
        },
        modifier = modifier,
        update = onUpdate
    )
}

/**
 * The shift happens only when drawing and does not change layout; for example, size 48 with
 * divisor 6 gives translationY -8, moving the content up 8 pixels.
 */
fun Modifier.correctEmojiLayerPadding(size: Float, divisor: Int = 6): Modifier {
    return this
        .graphicsLayer(translationY = -(size / divisor))
        .wrapContentSize()
}

/**
 * A null receiver gives default, but parseColor throws IllegalArgumentException on a malformed
 * non-null string.
 */
fun String?.hexToComposeColor(default: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.White): Color {
    return this?.let { Color(android.graphics.Color.parseColor(it)) }
        ?: default
}

// swallows every pointer event before children see it while disabled
fun Modifier.gesturesDisabled(disabled: Boolean): Modifier = pointerInput(disabled) {
    // pointerInput is keyed on disabled, so the block restarts when it changes; when enabled it
    // returns at once and consumes nothing.
    if (disabled) {
        awaitPointerEventScope {
            while (true) {
                awaitPointerEvent(PointerEventPass.Initial)
                    .changes
                    .forEach(PointerInputChange::consumeAllChanges)
            }
        }
    }
}
