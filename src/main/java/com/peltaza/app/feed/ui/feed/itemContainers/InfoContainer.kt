/*
 * Renders a feed item's header as a full-width padded column: a row with the bold title plus any
 * badges, then an optional secondary-coloured subtitle, all read from the given FeedPayload.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.feed.entity.FeedPayload

@Composable
fun InfoContainer(payload: FeedPayload) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = CommonGeometry.Spacing.xl,
                vertical = CommonGeometry.Spacing.l
            ),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null title becomes empty text, so the row still renders.
            Text(payload.title.orEmpty(), style = LocalAppTypography.current.h1Bold)
            // Badges show only when additional, badges and a non-empty list all exist.
            payload.additional?.badges?.let {
                if (it.isNotEmpty()) {
                    FeedBadgesContainer(Modifier.padding(top = CommonGeometry.Spacing.s), it)
                }
            }
        }
        // A null subtitle drops the second line and the spacing before it.
        payload.subTitle?.let {
            Text(it, style = LocalAppTypography.current.b1Regular, color = LocalCommonColors.current.text.secondary)
        }

    }
}
