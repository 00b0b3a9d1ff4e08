/*
 * Renders the bottom area of an onboarding screen from a BottomState: BottomDetail picks the
 * layout by the state's variant, either a vertical stack of full-width buttons or a row with
 * optional side icon buttons around an indicator. Both layouts mark a button as loading by
 * comparing it with the state's loadingBtn using equality. They hold no state of their own and
 * pass taps straight to the caller's callback. Text goes through DescriptionText for centred
 * secondary-colour styling, and IndicatorProgress draws page dots, an animated linear bar, or
 * nothing.
 */
package com.peltaza.app.onboarding.ui.bottom

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.controls.PageControl
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.bottomsheet.entity.IconButtonData
import com.peltaza.app.bottomsheet.ui.DynamicButton
import com.peltaza.app.bottomsheet.ui.DynamicIconButton
import com.peltaza.app.onboarding.ui.bottom.BottomState.IconHorizontalButtons
import com.peltaza.app.onboarding.ui.bottom.BottomState.IconHorizontalButtons.IndicatorStyle
import com.peltaza.app.onboarding.ui.bottom.BottomState.VerticalButtons

@Composable
fun BottomButtonsDetail(buttons: VerticalButtons, onClick: (ButtonData) -> Unit) {
    // The xl6 spacing is used for the sides and the bottom, while the top uses the smaller
    // Spacing.m.
    val xl6 = Spacing.xl6
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = xl6,
                top = Spacing.m,
                end = xl6,
                bottom = xl6,
            ),
        verticalArrangement = Arrangement.spacedBy(Spacing.m),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The empty Spacer takes no space itself, but spacedBy adds a Spacing.m gap on each side
        // of it. That doubles the gap between the description and the first button.
        buttons.primaryText?.let {
            DescriptionText(it)
            Spacer(Modifier)
        }

        // Each button shows loading when it equals loadingBtn. A null loadingBtn therefore leaves
        // every button idle.
        buttons.buttons.forEach {
            DynamicButton(
                data = it,
                loading = it == buttons.loadingBtn,
                onClick = onClick,
            )
        }

        buttons.secondaryText?.let {
            // This Spacer mirrors the one above, doubling the gap before the trailing text.
            Spacer(Modifier)
            DescriptionText(it)
        }
    }
}

@Composable
fun BottomDetail(
    state: BottomState,
    onButtonClick: (ButtonData) -> Unit,
    onIconClick: (IconButtonData) -> Unit,
) {
    when (state) {
        is VerticalButtons -> BottomButtonsDetail(state, onButtonClick)
        is IconHorizontalButtons -> BottomIconButtonsDetail(
            buttons = state,
            onClick = onIconClick,
        )
    }
}

@Composable
fun BottomIconButtonsDetail(buttons: IconHorizontalButtons, onClick: (IconButtonData) -> Unit) {
    val xl6 = Spacing.xl6
    val leftIcon = buttons.leftIcon
    val rightIcon = buttons.rightIcon
    val primaryText = buttons.primaryText
    val secondaryText = buttons.secondaryText
    Column(
        modifier = Modifier
            .padding(
                start = xl6,
                top = Spacing.m,
                end = xl6,
                bottom = Spacing.xl6,
            )
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.xl3),
        horizontalAlignment = Alignment.Start,
    ) {
        // The Box stacks the icons over the centred column, so the column needs explicit padding
        // to keep clear of them.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
        ) {
            // BottomStart keeps the left icon level with the bottom of the centred content, which
            // is the text when present, otherwise the indicator.
            if (leftIcon != null) {
                DynamicIconButton(
                    data = leftIcon,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomStart),
                    loading = buttons.loadingBtn == leftIcon,
                    onClick = onClick
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(Spacing.xl),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The same padding is applied to both sides so the content stays centred even with
                // only one icon. If both icons exist, the left icon's size decides. For example, a
                // 48 dp container reserves 48 dp plus xl6 on each side.
                val mod = if (leftIcon != null) {
                    Modifier.padding(horizontal = leftIcon.size.containerSize + xl6)
                } else if (rightIcon != null) {
                    Modifier.padding(horizontal = rightIcon.size.containerSize + xl6)
                } else {
                    Modifier
                }

                IndicatorProgress(mod, buttons.indicator)

                primaryText?.let {
                    DescriptionText(it, mod)
                }
            }

            // The right icon mirrors the left, anchored at BottomEnd and drawn after the column,
            // so it sits on top of it.
            if (rightIcon != null) {
                DynamicIconButton(
                    data = rightIcon,
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomEnd),
                    loading = buttons.loadingBtn == rightIcon,
                    onClick = onClick
                )
            }
        }

        // The secondary text sits outside the Box, so it spans the full width without the icon
        // padding.
        if (secondaryText != null) {
            DescriptionText(secondaryText)
        }
    }
}

@Composable
fun DescriptionText(text: String, modifier: Modifier = Modifier) {
    // fillMaxWidth is chained after the caller's modifier, so any padding passed in is applied
    // first and the text fills what remains.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = LocalCommonColors.current.text.secondary,
        textAlign = TextAlign.Center,
        style = LocalAppTypography.current.c2Regular,
    )
}

@Composable
fun IndicatorProgress(modifier: Modifier, style: IndicatorStyle?) {
    when (style) {
        is IndicatorStyle.Dots -> PageControl(
            modifier = modifier,
            pageCount = style.count,
            selectedPage = style.selected,
        )
        is IndicatorStyle.Linear -> {
            // animateFloatAsState starts at the first target without animating, then eases between
            // later progress values.
            val progress by animateFloatAsState(targetValue = style.progress)
            LinearProgressIndicator(
                progress = progress,
                modifier = modifier,
            )
        }

        // With no indicator style nothing is emitted, so the parent column adds no spacing for it.
        null -> {}
    }
}
