/*
 * Draws a vertical stack of floating buttons in a bottom corner of the screen. Each button shows
 * either an emoji or a drawable icon. While one button is being pressed, the others are disabled.
 * FinderButtons lays out the column and the tutorial labels. FinderButtonContent picks a
 * FinderFloatingButton overload based on the button's subtype, and that overload picks a gradient
 * or solid container from the button's Config. A press calls onInside first, which marks that
 * button active. A later onClick or onOutside clears the active button 300 ms afterwards, using a
 * coroutine scope tied to the composition.
 */
package com.peltaza.app.finder.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.peltaza.app.finder.entity.FinderButton
import com.peltaza.app.finder.entity.backgroundColors
import com.peltaza.app.finder.entity.getBackgroundColor
import com.peltaza.app.finder.entity.getContentColor
import com.peltaza.app.finder.entity.getFabSize
import com.peltaza.app.finder.entity.getFontSize
import com.peltaza.app.finder.entity.getImageSize
import com.peltaza.app.ui.compose.ScalableFloatingButtonContainer
import com.peltaza.app.ui.compose.ScalableFloatingGradientButtonContainer
import com.peltaza.app.ui.compose.correctEmojiLayerPadding

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Turns the three parameterless callbacks of a floating button into callbacks that receive the
 * FinderButton, so callers can tell which button fired. Emoji buttons go to the text overload and
 * resource buttons go to the icon overload, both with the same config and enabled flag.
 */
@Composable
fun FinderButtonContent(
    button: FinderButton,
    enabled: Boolean,
    onClick: (FinderButton) -> Unit,
    onOutside: (FinderButton) -> Unit,
    onInside: (FinderButton) -> Unit,
) {
    // This runs every time the composable recomposes, so a change to enabled on any button logs a
    // new line for that button.
    Timber.d("FinderButtonContent() called with: it = $button, enabled = $enabled")
    when (button) {
        is FinderButton.EmojiFinderButton -> {
            FinderFloatingButton(
                button.config,
                enabled,
                button.emoji,
                doAction = {
                    onClick(button)
                },
                onInside = {
                    onInside(button)
                },
                onOutside = {
                    onOutside(button)
                }
            )
        }
        is FinderButton.ResourceFinderButton -> {
            FinderFloatingButton(
                button.config,
                enabled,
                button.imageResource,
                doAction = {
                    onClick(button)
                },
                onInside = {
                    onInside(button)
                },
                onOutside = {
                    onOutside(button)
                }
            )
        }
    }
}

/**
 * Lays out the given buttons in list order, top to bottom. It also owns the shared state that
 * keeps only the pressed button enabled while a press is in progress.
 */
@Composable
fun FinderButtons(
    userShort: Boolean,
    buttons: List<FinderButton>,
    onClick: (FinderButton) -> Unit,
    onInside: (FinderButton) -> Unit,
    onOutside: (FinderButton) -> Unit,
) {
    // The scope is tied to this composable's place in the composition, so a pending 300 ms reset
    // is cancelled if FinderButtons leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // When userShort is true, the column sits bottom-left with 8 dp start and bottom padding.
        // Otherwise it sits bottom-right with 24 dp start and 40 dp bottom padding. The end
        // padding is 24 dp in both cases. Rows are aligned to the end, so tutorial labels grow
        // toward the start.
        Column(
            modifier = Modifier.align(
                if (userShort) {
                    Alignment.BottomStart
                } else {
                    Alignment.BottomEnd
                }
            )
                .padding(
                    start = if (userShort) {
                        8.dp
                    } else {
                        24.dp
                    },
                    top = 0.dp,
                    end = 24.dp,
                    bottom = if (userShort) {
                        8.dp
                    } else {
                        40.dp
                    }
                ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Holds the button currently held down, or null when none is. It is remembered here so
            // that every row reads the same value and it survives recomposition.
            val activeDetectorState = remember {
                mutableStateOf<FinderButton?>(null)
            }
            buttons.forEach {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tutorial labels appear only in the full layout. A button with a null
                    // buttonName still gets an empty pill drawn.
                    if (it.showTutorial && !userShort) {
                        val shape = RoundedCornerShape(CommonGeometry.BorderRadius.m)
                        Text(
                            it.buttonName.orEmpty(),
                            modifier = Modifier
                                .clip(shape)
                                .background(ColorPalette.Black64, shape)
                                .border(CommonGeometry.BorderWidth.xs, ColorPalette.White34, shape)
                                .padding(
                                    horizontal = CommonGeometry.Spacing.xl3,
                                    vertical = CommonGeometry.Spacing.xl
                                ),
                            color = ColorPalette.White100,
                            style = LocalAppTypography.current.b2Bold,
                        )
                    }
                    // Every slot has the width of a GRADIENT-sized button, and each button is
                    // centred inside it. This keeps buttons of smaller configs centred in the same
                    // column as the gradient ones.
                    Box(
                        modifier = Modifier.width(FinderButton.Config.GRADIENT.getFabSize().dp)
                    ) {
                        Box(
                            modifier = Modifier.align(Alignment.Center)
                        ) {
                            // A button is enabled when nothing is pressed or when it is the
                            // pressed one. For example, pressing A sets the active button to A,
                            // which disables B. After A's click, B stays disabled for 300 ms until
                            // the reset runs.
                            FinderButtonContent(
                                button = it,
                                enabled = activeDetectorState.value == null || activeDetectorState.value == it,
                                onClick = { button ->
                                    coroutineScope.launch {
                                        // The caller's onClick runs at once, but the active state
                                        // is only cleared after this delay. Other buttons
                                        // therefore stay disabled for a short moment after a
                                        // click.
                                        delay(300)
                                        activeDetectorState.value = null
                                    }
                                    onClick(button)
                                },
                                onOutside = { button ->
                                    coroutineScope.launch {
                                        // Releasing outside the button uses the same delayed reset
                                        // as a click, but it forwards onOutside instead of
                                        // onClick.
                                        delay(300)
                                        activeDetectorState.value = null
                                    }
                                    onOutside(button)
                                },
                                onInside = { button ->
                                    activeDetectorState.value = button
                                    onInside(button)
                                },
                            )
                        }

                    }
                }

            }

        }

    }
}

/**
 * Emoji or text variant. Both containers receive the same text, size and callbacks, and the text
 * is shown at the config's font size.
 */
@Composable
internal fun FinderFloatingButton(
    config: FinderButton.Config,
    enabled: Boolean,
    text: String,
    doAction: () -> Unit,
    onInside: () -> Unit,
    onOutside: () -> Unit,
) {
    val fabSize = config.getFabSize().dp
    // The numeric value of the config's font size is passed as the padding input for
    // correctEmojiLayerPadding. As a result, the padding scales with the emoji size.
    val paddingStart = config.getFontSize().value
    val fabModifier = Modifier.correctEmojiLayerPadding(paddingStart)
    // Only GRADIENT uses the gradient container, which takes a list of background colours. Every
    // other config gets a solid background and a content colour from the config.
    if (config == FinderButton.Config.GRADIENT) {
        ScalableFloatingGradientButtonContainer(
            backgroundColors = config.backgroundColors(),
            fabSize = fabSize,
            doAction = doAction,
            enabled = enabled,
            onInside = onInside,
            onOutside = onOutside,
        ) {
            Text(
                modifier = fabModifier,
                text = text,
                fontSize = config.getFontSize()
            )
        }
    } else {
        val backgroundColor = config.getBackgroundColor()
        val contentColor = config.getContentColor()
        ScalableFloatingButtonContainer(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            fabSize = fabSize,
            doAction = doAction,
            enabled = enabled,
            onInside = onInside,
            onOutside = onOutside,
        ) {
            Text(
                modifier = fabModifier,
                text = text,
                fontSize = config.getFontSize()
            )
        }
    }
}

/**
 * Drawable variant. The icon is sized by getImageSize and tinted with the config's content colour
 * in both branches. It has a null content description, so it carries no accessibility label.
 */
@Composable
internal fun FinderFloatingButton(
    config: FinderButton.Config,
    enabled: Boolean,
    @DrawableRes imageResource: Int,
    doAction: () -> Unit,
    onInside: () -> Unit,
    onOutside: () -> Unit,
) {
    val backgroundColor = config.getBackgroundColor()
    val contentColor = config.getContentColor()
    val fabSize = config.getFabSize().dp
    // This uses the same GRADIENT-versus-solid split as the text overload. The solid colours are
    // read up front but are only passed in the else branch.
    if (config == FinderButton.Config.GRADIENT) {
        ScalableFloatingGradientButtonContainer(
            backgroundColors = config.backgroundColors(),
            fabSize = fabSize,
            doAction = doAction,
            enabled = enabled,
            onInside = onInside,
            onOutside = onOutside,
        ) {
            Icon(
                painter = painterResource(imageResource),
                contentDescription = null,
                modifier = Modifier.size(config.getImageSize().dp),
                tint = config.getContentColor()
            )
        }
    } else {
        ScalableFloatingButtonContainer(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            fabSize = fabSize,
            doAction = doAction,
            enabled = enabled,
            onInside = onInside,
            onOutside = onOutside,
        ) {
            Icon(
                painter = painterResource(imageResource),
                contentDescription = null,
                modifier = Modifier.size(config.getImageSize().dp),
                tint = config.getContentColor()
            )
        }
    }
}
