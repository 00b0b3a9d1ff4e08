/*
 * Draws a checkmark bullet next to a title and an optional subtitle, in a large and a small size.
 * BulletItem and SmallBulletItem only choose the icon size and the icon-to-text gap from
 * CommonGeometry, then both delegate to BulletItemInternal. The text gap is the same xs2 in both.
 * The enabled flag drives animated colours for the icon and the title, while the subtitle keeps
 * one fixed colour.
 */
package com.peltaza.app.ui.compose

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R

/**
 * Large variant, using an xl7 icon and an xl3 gap between the icon and the text.
 */
@Composable
fun BulletItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    enabled: Boolean = true,
) {
    BulletItemInternal(modifier, title, subtitle, enabled, CommonGeometry.Size.xl7, CommonGeometry.Spacing.xl3, CommonGeometry.Spacing.xs2)
}

/**
 * Same layout as BulletItem but with an xl5 icon and an m gap, so only the sizes differ.
 */
@Composable
fun SmallBulletItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    enabled: Boolean = true,
) {
    BulletItemInternal(modifier, title, subtitle, enabled, CommonGeometry.Size.xl5, CommonGeometry.Spacing.m, CommonGeometry.Spacing.xs2)
}

@Composable
fun BulletItemInternal(
    modifier: Modifier,
    title: String,
    subtitle: String?,
    enabled: Boolean,
    iconSize: Dp,
    iconSpace: Dp,
    textSpace: Dp,
) {
    // Because the icon is centred vertically, it lines up with the middle of the whole text
    // column, including the subtitle when one is present.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(iconSpace)
    ) {

        // The animation makes a change to enabled fade between the accent and fill colours instead
        // of snapping. The colours are read from LocalCommonColors, so they follow the current
        // theme.
        val iconColor by animateColorAsState(
            if (enabled) LocalCommonColors.current.accent.primary
            else LocalCommonColors.current.fill.primary
        )
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the texts.
        Icon(
                painter = painterResource(R.drawable.bold_checkmark_circle_fill),
                modifier = Modifier.size(iconSize),
                contentDescription = null,
                tint = iconColor,
        )

        Column(verticalArrangement = Arrangement.spacedBy(textSpace), horizontalAlignment = Alignment.Start, ) {
            // Only the title colour animates with enabled. The subtitle stays text.secondary in
            // both states.
            val mainTextColor by animateColorAsState(
                if (enabled) LocalCommonColors.current.text.primary else LocalCommonColors.current.text.secondary
            )

            Text(text = title, color = mainTextColor, style = LocalAppTypography.current.b3Medium)

            // When subtitle is null, the column holds just the title and spacedBy adds no gap.
            if (subtitle != null) Text(
                text = subtitle,
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.c2Regular
            )
        }
    }
}
