package com.peltaza.app.presentation.ui.fragments.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R

/**
 * Empty state for the dialogs list. The caller's modifier sets the size, and the button forwards
 * taps to onClickOpenFinder unchanged.
 */
@Composable
fun DialogsEmptyState(
    modifier: Modifier,
    onClickOpenFinder: () -> Unit,
) {

    Box(
        modifier =
            modifier
                .background(LocalCommonColors.current.background.primary),
        contentAlignment = Alignment.TopStart,
    ) {
        // align(Alignment.Center) overrides the Box's TopStart for this child, so the
        // wrapped-height column sits centered when the Box is taller. Padding after fillMaxWidth
        // insets content within the full width.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(Spacing.xl3)
                    .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each child aligns CenterHorizontally itself, overriding the column's Start
            // alignment, so all items are centered.
            Text(
                text = stringResource(R.string.empty_dialogs_title_text),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.h3Bold,
            )
            Text(
                text = stringResource(R.string.empty_dialogs_text),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = Spacing.s),
                color = LocalCommonColors.current.text.secondary,
                textAlign = TextAlign.Center,
                style = LocalAppTypography.current.b2Regular,
            )
            // Top padding comes after align, so the Spacing.xl3 gap sits above the button inside
            // its aligned slot.
            AppButton(
                text = stringResource(R.string.go_to_finder),
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = Spacing.xl3),
                style = AppButtonsDefaults.primary(ButtonSize.Medium),
                onClick = onClickOpenFinder,
            )
        }
    }
}
