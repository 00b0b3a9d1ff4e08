package com.peltaza.app.notificationcenter.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.ui.compose.hexToComposeColor

/** Text alignment a notification banner asks for by name. */
enum class NotificationStyleAlignment { LEFT, CENTER, RIGHT }

/** The colour a server hex string names, or [default] when the server sent none. */
fun composeHexColor(hex: String?, default: Color): Color = hex.hexToComposeColor(default)

/** The count of unseen items in a notification center row. */
@Composable
fun NotificationBadgeCounter(count: Int) {
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = 20.dp, minHeight = 20.dp)
            .background(LocalCommonColors.current.accent.primary, RoundedCornerShape(50))
            .padding(horizontal = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = count.toString(), color = Color.White, style = LocalAppTypography.current.c2Regular)
    }
}
