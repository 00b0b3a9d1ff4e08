/*
 * Renders a feed item as a tappable icon above a centred title, choosing the icon from a fixed
 * id-to-drawable table and passing the item's deeplink to onAction on tap.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.R
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.ui.feed.toComposeAlignment

@Composable
fun InfoImageContainer(item: FeedItem, onAction: (String) -> Unit) {
    val style = item.additional?.style
    Column(
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null id becomes 0 and, like any id outside 1 to 5, yields 0, meaning no icon; id 3,
        // for instance, picks explore_leisure_ic.
        val drawable = when (item.id ?: 0) {
            1 -> R.drawable.explore_sport_ic
            2 -> R.drawable.explore_hobbies_ic
            3 -> R.drawable.explore_leisure_ic
            4 -> R.drawable.explore_networking_ic
            5 -> R.drawable.explore_gaming_ic
            else -> 0
        }
        // Without an icon only the title shows and nothing is tappable.
        if (drawable != 0) Image(
            painter = painterResource(drawable),
            contentDescription = "",
            modifier = Modifier
                .size(CommonGeometry.Size.xl15)
                .clickableSingle {
                    // A null deeplink makes the tap do nothing.
                    item.deeplink?.let { onAction(it) }
                }
        )
        // With no style or textAlign the alignment argument is null, so Text keeps its default
        // alignment.
        Text(
            text = item.title ?: "",
            style = LocalAppTypography.current.c2Bold,
            color = LocalCommonColors.current.text.primary,
            textAlign = style?.textAlign?.toComposeAlignment()
        )
    }
}
