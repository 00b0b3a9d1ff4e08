/*
 * Renders a feed payload as a full-width button with extra-large padding, and passes the payload's
 * deep link to the caller when it is tapped.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.feed.entity.FeedPayload
import com.peltaza.app.feed.entity.FeedPayloadButtonStyle

/**
 * A missing title or deep link becomes an empty string, so onAction still fires on tap. Any style
 * other than PRIMARY, including null, gets the outline look.
 */
@Composable
fun ActionContainer(
    payload: FeedPayload,
    onAction: (deepLink: String) -> Unit
) {
    // ── Button ───────────────────────────────────────────────────────
    AppButton(
        text = payload.title ?: "",
        modifier = Modifier
            .fillMaxWidth()
            .padding(CommonGeometry.Spacing.xl),
        style = if (payload.style == FeedPayloadButtonStyle.PRIMARY) AppButtonsDefaults.primary() else AppButtonsDefaults.outline(),
        onClick = { onAction(payload.deeplink ?: "") }
    )

}
