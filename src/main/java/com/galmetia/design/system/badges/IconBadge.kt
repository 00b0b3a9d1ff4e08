/*
 * Draws an icon centred in a circle filled with the appearance's background colour and sized to
 * its minimum badge size. When hasBadge is set, it adds a red dot at the top-end corner. All sizes
 * and colours come from the CounterAppearance passed in.
 */
package com.galmetia.design.system.badges

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.badges.counter.CounterAppearance

/**
 * An icon on a round background in the counter's colours; with [hasBadge] a small red mark sits
 * on its top end corner, ringed in the background colour.
 */
@Composable
fun IconBadge(
    painterResId: Int,
    hasBadge: Boolean,
    appearance: CounterAppearance,
    modifier: Modifier = Modifier,
) {
    val size = appearance.size
    val style = appearance.style
    Box(
        modifier = modifier
            .size(size.badgeMinimumSize)
            .background(style.backgroundColor, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description and takes the style's text colour as its tint.
        Icon(
            painter = painterResource(painterResId),
            contentDescription = null,
            tint = style.textColor,
        )
        if (hasBadge) {
            // The dot is a third of the badge size, so a 24 dp badge gives an 8 dp dot. A ring of
            // badgeMaskWidth in the background colour surrounds its red fill and sets it apart
            // from the icon it overlaps.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(size.badgeMinimumSize / 3)
                    .border(size.badgeMaskWidth, style.backgroundColor, CircleShape)
                    .background(ColorPalette.Red700, CircleShape)
            )
        }
    }
}
