/*
 * Draws the leaderboard and filters button row used by the list's Compose item. The row takes the
 * full width, and both buttons share one style built from the current theme colors. Clicks are
 * passed straight to the two callbacks.
 */
@file:JvmName("StreamListAdapterKt")

package com.peltaza.app.feature.streams.adapters.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.button.ButtonStylesTheme
import com.peltaza.app.R

@Composable
fun LeaderBoardFiltersItem(
    onLeaderBoardClick: () -> Unit,
    onFiltersClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        verticalAlignment = Alignment.Top,
    ) {
        // The colors are read from LocalCommonColors, so the buttons follow whatever dark flag the
        // enclosing AppTheme received.
        val theme = ButtonStylesTheme.ButtonTheme(LocalCommonColors.current.text.primary, LocalCommonColors.current.fill.quaternary)
        val style = AppButtonsDefaults.custom(ButtonSize.Medium, theme)
        // After the spacing is taken out, weights 2 and 1 split the width. For example, 300 dp
        // leaves 200 dp for leaderboard and 100 dp for filters.
        AppButton(
            modifier = Modifier.weight(2f),
            style = style,
            text = stringResource(R.string.stream_leaderboard_title),
            leading = "🏆",
        ) {
            onLeaderBoardClick()
        }

        // Reuses the same style, so both buttons share size and colors and differ only in text,
        // leading content and width.
        AppButton(
            modifier = Modifier.weight(1f),
            style = style,
            text = stringResource(R.string.filters),
            leading = painterResource(R.drawable.ic_filters),
        ) {
            onFiltersClick()
        }
    }
}
