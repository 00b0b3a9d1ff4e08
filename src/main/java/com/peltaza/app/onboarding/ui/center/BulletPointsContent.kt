/*
 * Shows the bullet-points variant of the onboarding center as one scrolling lazy list: a network
 * image, then the info block, then one row per bullet point, all evenly spaced.
 */
package com.peltaza.app.onboarding.ui.center

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry.Spacing
import com.peltaza.app.ui.compose.BulletItem
import com.peltaza.app.ui.compose.NetworkImage

@Composable
fun BulletPointsContent(
    state: CenterState.BulletPointsCenterState
) {
    // One horizontal padding is shared by the info block and every bullet row; the image does not
    // get it, so it spans the full width.
    val modifier = Modifier.padding(horizontal = Spacing.xl6)
    // spacedBy puts the xl6 gap only between items, not before the first or after the last.
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(Spacing.xl6)
    ) {
        item {
            // With aspect ratio 1.6 the height is the width divided by 1.6, so a 360dp-wide image
            // is 225dp tall.
            NetworkImage(
                imageUrl = state.mediaUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.6f)
            )
        }

        item {
            InfoBlock(
                infoText = state.infoText,
                modifier = modifier
            )
        }

        // Highlighted points are drawn enabled, the others dimmed, as on the loader screen.
        items(state.bulletPoints) { bulletPoint ->
            BulletItem(
                title = bulletPoint.title,
                subtitle = bulletPoint.subtitle,
                enabled = bulletPoint.highLighted,
                modifier = modifier
            )
        }
    }
}
