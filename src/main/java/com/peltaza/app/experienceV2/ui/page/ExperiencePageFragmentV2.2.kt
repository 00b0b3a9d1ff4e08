package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette

@Composable
fun NavButton(
    modifier: Modifier = Modifier,
    painter: Painter,
    onClick: () -> Unit
) {
    // RoundedCornerShape(50) is a percentage, so the 32dp square draws as a circle.
    Box(
        modifier = modifier
            .size(32.dp)
            .background(ColorPalette.Black64, RoundedCornerShape(50))
            .clickable(onClick = {
                onClick()
            }),
        contentAlignment = Alignment.TopStart
    ) {
        // SrcIn keeps the painter's alpha but fills it with white, so any icon shows as a white
        // silhouette. align(Center) overrides the Box's TopStart alignment.
        Image(
            painter = painter,
            contentDescription = "",
            modifier = Modifier
                .size(16.dp)
                .align(Alignment.Center),
            colorFilter = ColorFilter.tint(
                color = Color.White,
                blendMode = BlendMode.SrcIn
            )
        )

    }
}
