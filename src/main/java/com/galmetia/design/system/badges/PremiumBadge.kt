/*
 * Shows the premium label string as a TextBadge with white text on a fixed fill colour, passing
 * the caller's modifier through unchanged.
 */
package com.galmetia.design.system.badges

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.peltaza.app.R

/**
 * The "Premium" mark shown on a premium member's avatar.
 */
@Composable
fun PremiumBadge(modifier: Modifier = Modifier) {
    TextBadge(
        text = stringResource(R.string.premium_badge),
        textColor = Color.White,
        color = Color(0xFFF5A623),
        modifier = modifier,
    )
}
