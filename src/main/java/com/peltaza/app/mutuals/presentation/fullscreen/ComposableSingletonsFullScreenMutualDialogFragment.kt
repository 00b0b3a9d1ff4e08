/*
 * Holds one shared composable lambda that draws the tooltip on the mutual screen. The text and
 * spacing are fixed. Typography and the gradient are read from composition locals each time the
 * lambda runs, so the tooltip follows the surrounding theme. The lambda must be called from inside
 * a composition because it reads those locals. The tip is anchored at the bottom start corner.
 */
package com.peltaza.app.mutuals.presentation.fullscreen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalGlobalTheme
import com.galmetia.design.system.tooltip.Tooltip
import com.galmetia.design.system.tooltip.TooltipSize
import com.peltaza.app.R

/**
 * The lambda sits in a mutable field that JVM callers read as a static field. Assigning a new
 * lambda changes what every later caller draws.
 */
object `ComposableSingletons$FullScreenMutualDialogFragmentKt` {
    // Tooltip shown on the full screen mutual dialog
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Tooltip(
                modifier = Modifier.padding(
                        horizontal = CommonGeometry.Spacing.xl3,
                        vertical = CommonGeometry.Spacing.m
                ),
                text = stringResource(R.string.kitty_helper_mutual_screen_tooltip),
                size =
                        TooltipSize(
                                LocalAppTypography.current.b3Bold,
                                LocalAppTypography.current.b3Regular,
                                PaddingValues(
                                        start = CommonGeometry.Spacing.xl,
                                        top = CommonGeometry.Spacing.m,
                                        end = CommonGeometry.Spacing.xl,
                                        bottom = CommonGeometry.Spacing.m
                                ),
                                CommonGeometry.Spacing.xs4,
                                CommonGeometry.BorderRadius.l
                        ),
                gradient = LocalGlobalTheme.current.tooltipTheme.overlayPrimary,
                tipAlignment = Alignment.BottomStart
        )
    }
}
