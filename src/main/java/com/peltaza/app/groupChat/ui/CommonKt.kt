/*
 * Provides a round send button that tells a quick tap from a press-and-hold, plus a segmented step
 * progress bar. The button routes raw MotionEvents through an interop filter into remembered
 * state: DOWN starts a coroutine timer, MOVE and UP compare the finger's offset with a distance
 * threshold to report cancelling, and UP or CANCEL stop the timer and choose between the tap
 * callback and the final long-press callback. Long-press state set by the wrapper drives a scale
 * animation and a red overlay. StepsProgressBar lays out one Step bar per step and fills those
 * before the current step.
 */
package com.peltaza.app.groupchat.ui

import android.view.MotionEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * onLongClick receives the elapsed tick value and whether the hold has ended; onCancel receives
 * true when the gesture is finishing and false while the finger is still moving.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun GroupChatButtonSend(
    iconRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onLongClick:  (Long, Boolean) -> Unit,
    onCancel:  (Boolean) -> Unit,
    enabled: Boolean = true
) {

    // Set only through onLongClickWrapper, so it turns true at the first timer tick and false when
    // the hold ends; it drives both the scale target and the overlay.
    val currentLongPress = remember { mutableStateOf(false) }
    var targetValue = 1f
    if (currentLongPress.value) {
        targetValue = 2.5f
    } else {
        targetValue = 1f
    }

    // Eases the scale between 1 and 2.5 whenever currentLongPress flips, so the button grows
    // during a hold and shrinks back on release.
    val infiniteAnimation by animateFloatAsState(
        targetValue = targetValue
    )

    // Keeps the visual state in step with every long-press report, so callers never toggle the
    // animation themselves.
    fun onLongClickWrapper(timeInterval: Long ,isEnd: Boolean) {
        currentLongPress.value = !isEnd
        onLongClick(timeInterval, isEnd)
    }
    Box(
        modifier = modifier.composed {
            // The timer coroutine outlives recompositions, so it reads the wrapper through this
            // state to always call the newest onLongClick.
            val currentLongClick = rememberUpdatedState(::onLongClickWrapper)

            // Stays true until the first 150 ms delay passes; together with timerLong == 0 it
            // marks a press that is still a tap, which also separates a fresh press from a timer
            // that has wrapped back to 0.
            val isFirst = remember {
                mutableStateOf(true)
            }
            var timerLong by remember { mutableStateOf(0L) }

            val scope = rememberCoroutineScope()
            var job = remember { mutableStateOf<Job?>(null) }

            val x1 = remember { mutableStateOf(0f) }
            val y1 = remember { mutableStateOf(0f) }
            val coordinate2 = remember { mutableStateOf(0f) }
            val coordinate2Y = remember { mutableStateOf(0f) }

            // Threshold is twice the numeric value of xl11 and is compared directly with event
            // coordinates; a size of 40 gives 80.
            var circleSizePx = CommonGeometry.Size.xl11.value * 2f
            // Only a move left (smaller x) or up (smaller y) past the threshold counts, and both
            // axes are checked, so a diagonal drag can call onCancel twice in one event.
            fun onCancelPositionWrapper(moveX: Float, moveY: Float, action: Int) {

                coordinate2.value = moveX
                coordinate2Y.value = moveY

                val differenceX = coordinate2.value - x1.value
                val differenceY = coordinate2Y.value - y1.value

                //перемещение по X
                if (abs(differenceX) > circleSizePx) {
                    if (coordinate2.value < x1.value) {
                        // On ACTION_MOVE this reports false and may repeat on every move event
                        // past the threshold; on ACTION_UP it reports true.
                        onCancel(action != MotionEvent.ACTION_MOVE)
                    }
                }

                //перемещение по Y
                if (abs(differenceY) > circleSizePx) {
                    if (coordinate2Y.value < y1.value) {
                        onCancel(action != MotionEvent.ACTION_MOVE)
                    }
                }
            }
            pointerInteropFilter {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x1.value = it.x
                        y1.value = it.y
                        val timeInterval: Long = 100
                        // The loop runs while enabled, first waiting 150 ms without reporting,
                        // then reporting every 100 ms until UP or CANCEL cancels the job.
                        job.value = scope.launch {
                            while (enabled) {
                                if (timerLong == 0L && isFirst.value) {
                                    delay(150)
                                    isFirst.value = false
                                } else {
                                    delay(timeInterval)
                                    currentLongClick.value(timerLong, false)
                                    // The reported value climbs 0, 100, …, 1000 and then wraps to
                                    // 0, so a long hold keeps cycling through the same range.
                                    timerLong = if (timerLong >= 1000) 0 else timerLong + 100
                                }
                            }
                        }
                    }

                    MotionEvent.ACTION_UP -> {

                        val moveX = it.x
                        val moveY = it.y
                        // The release point is checked first, so a drag past the threshold reports
                        // cancel before the tap or long-press end is sent.
                        onCancelPositionWrapper(moveX, moveY, it.action)

                        job.value?.cancel()
                        job.value = null
                        // Released within the first 150 ms: no tick has been sent, so this is a
                        // plain tap and no long-press callback fires.
                        if (timerLong == 0L && isFirst.value) {
                            onClick()
                        } else {
                            // Any later release ends the hold with the last tick value, which
                            // resets currentLongPress and shrinks the button.
                            currentLongClick.value(timerLong, true)
                        }
                        timerLong = 0
                        isFirst.value = true
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        job.value?.cancel()
                        job.value = null
                        // A cancelled tap reports nothing; a cancelled hold reports both the
                        // cancel and the end of the long press.
                        if (!(timerLong == 0L && isFirst.value)) {
                            onCancel(true)
                            currentLongClick.value(timerLong, true)
                        }
                        timerLong = 0
                        isFirst.value = true
                    }

                    MotionEvent.ACTION_MOVE -> {

                        val moveX = it.x
                        val moveY = it.y
                        onCancelPositionWrapper(moveX, moveY, it.action)
                    }
                }
                // Returning true marks every event as handled, so this filter keeps receiving the
                // MOVE and UP events that follow a DOWN.
                true
            }
        }
            .scale(infiniteAnimation)
            .size(CommonGeometry.Size.xl11)
            .clip(RoundedCornerShape(50))
            .clickable {
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = "",
            modifier = Modifier
                .size(CommonGeometry.Size.xl9)
                .padding(CommonGeometry.Spacing.xs),
            tint = LocalCommonColors.current.fill.primary
        )
        // While held, a red filled circle and a half-size white copy of the icon are drawn over
        // the normal icon.
        if (currentLongPress.value) {
            Canvas(
                modifier = Modifier
                    .scale(infiniteAnimation)
                    .size(CommonGeometry.Size.xl11)
            ) {
                drawCircle(
                    color = Color.Red,
                )
            }
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = "",
                modifier = Modifier.scale(0.5f),
                tint = ColorPalette.White100
            )
        }

    }
}

/**
 * Draws a 6 dp high bar at the vertical centre and right edge of its box; isCompete picks black,
 * otherwise the theme's secondary fill.
 */
@Composable
fun Step(
    modifier: Modifier = Modifier,
    width: Dp,
    isCompete: Boolean,
    isCurrent: Boolean
) {
    val color = when {
        isCompete -> Color.Black
        else -> LocalCommonColors.current.fill.secondary
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(
            modifier = Modifier
                .size(width = width, height = 6.dp)
                .align(Alignment.CenterEnd)
        ) {
            drawRect(
                color = color
            )
        }
    }
}

@Composable
fun StepsProgressBar(
    modifier: Modifier = Modifier,
    width: Dp,
    numberOfSteps: Int,
    currentStep: Int
) {
    // Splits the total width evenly, e.g. 300 dp over 4 steps gives 75 dp per bar; each Step box
    // is also weighted equally, with 1 dp gaps between them.
    val stepWidth = width / numberOfSteps

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Bars with index below currentStep are drawn as complete, so currentStep 2 fills indices
        // 0 and 1; zero steps leaves the row empty.
        repeat(numberOfSteps) { index ->
            Step(
                modifier = Modifier.weight(1F),
                width = stepWidth,
                isCompete = index < currentStep,
                isCurrent = index == currentStep
            )
        }
    }
}
