/*
 * Shows a confirmation card for leaving a group chat and reports the user's choice through a
 * single callback. A white rounded column stacks a warning emoji, a title, an explanation and two
 * full-width buttons. The card keeps no state, so the caller decides what happens after either
 * button is pressed.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults

/**
 * onLeave gets true from the primary button and false from the secondary one; closing the card is
 * left to the caller.
 */
@Composable
fun GroupChatLeaveDialog(
    onLeave: (Boolean) -> Unit
) {
    // Background is applied before padding, so the white rounded fill covers the padded area and
    // the content sits inset within it.
    Column(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(CommonGeometry.BorderRadius.m))
            .padding(CommonGeometry.Spacing.xl3),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Emoji text at 32 sp stands in for an icon, so no image resource is needed.
        Text(text = "⚠️", fontSize = 32.sp)

        Text(
            text = "Leave chat?",
            style = LocalAppTypography.current.h3Bold,
            textAlign = TextAlign.Center
        )

        Text(
            text = "Chat and its history will disappear. You won’t be able to join this chat again.",
            style = LocalAppTypography.current.b2Regular,
            textAlign = TextAlign.Center
        )

        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = "Delete",
            style = AppButtonsDefaults.primary(),
            onClick = { onLeave(true) }
        )

        // Passing false lets the caller tell a cancel apart from a confirmed leave.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = "Cancel",
            style = AppButtonsDefaults.secondary(),
            onClick = { onLeave(false) }
        )
    }
}
