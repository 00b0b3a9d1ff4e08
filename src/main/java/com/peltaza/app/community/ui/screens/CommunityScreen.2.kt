package com.peltaza.app.community.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R

/**
 * Top-level lambda values are created once and reused across recompositions; the LazyItemScope
 * receiver lets it be passed as a lazy list item.
 */
private val chatRoomsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(text = "Chat rooms",
        style = LocalAppTypography.current.h2Bold,
        color = LocalCommonColors.current.text.primary,
        modifier = Modifier
            .padding(Spacing.xl3))
}

private val chatRoomsDividerItem: @Composable LazyItemScope.() -> Unit = {
    Divider(color = LocalCommonColors.current.fill.quaternary, modifier = Modifier.fillMaxWidth())
}

/**
 * The AnimatedVisibilityScope receiver fits this block into AnimatedVisibility's content slot.
 */
private val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier
        .fillMaxWidth(1f)
        .height(192.dp)
        .background(ColorPalette.Black64))
}

private val leaveDropdownItem: @Composable RowScope.() -> Unit = {
    Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.m),
        verticalAlignment = Alignment.CenterVertically) {
        // Rotating by 90 degrees turns the icon's upward arrow to point right; the tint matches
        // the red label.
        Image(painter = painterResource(id = R.drawable.regular_square_and_arrow_up), contentDescription = "", modifier = Modifier
            .size(24.dp)
            .rotate(90f),
            colorFilter = ColorFilter.tint(ColorPalette.Red500))
        // weight(1f) gives the label all the width left after the 24.dp icon and the Spacing.m
        // gap.
        Text(
            text = "Leave",
            style = LocalAppTypography.current.b1Regular,
            color = ColorPalette.Red500,
            modifier = Modifier
                .weight(1f))
    }
}
