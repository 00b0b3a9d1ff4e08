/*
 * Renders a medium feed card in Compose: a clickable card whose background colour and optional
 * dimmed background image come from the item's style, with a wrapping row of badges at the top
 * and, pinned to the bottom, a strip of overlapping avatars above the title. MediumContainer picks
 * the card size from the section type and calls the two helper containers only when their lists
 * are non-empty. A click passes the item's deeplink, or an empty string if it has none, to
 * onAction.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedItemBadge
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.toComposeAlignment
import com.peltaza.app.ui.compose.DimmedImage
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.hexToComposeColor
import com.google.accompanist.flowlayout.FlowRow

/**
 * Аватары участников
 */
@Composable
fun FeedAvatarsContainer(
    avatars: List<String>
) {
    // The negative main-axis spacing makes each avatar overlap the one before it by Spacing.m.
    // Wrapped lines are still separated by Spacing.m.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = CommonGeometry.Spacing.m),
        mainAxisSpacing = -CommonGeometry.Spacing.m,
        crossAxisSpacing = CommonGeometry.Spacing.m,
    ) {
        // The zIndex is the list size minus the index, so earlier avatars draw above later ones.
        // For example, with three avatars the indices 0, 1 and 2 get z values 3, 2 and 1, so the
        // first avatar sits on top where they overlap.
        avatars.forEachIndexed { index, url ->
            NetworkImage(
                modifier = Modifier
                    .size(32.dp, 32.dp)
                    .clip(RoundedCornerShape(50))
                    .zIndex((avatars.size - index).toFloat()),
                imageUrl = url
            )
        }
    }
}

/**
 * Бейджи
 */
@Composable
fun FeedBadgesContainer(
    modifier: Modifier = Modifier,
    badges: List<FeedItemBadge>
) {
    // Badges wrap onto new lines with Spacing.xs between them in both directions, and the whole
    // group is inset by Spacing.xl inside the caller's modifier.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(CommonGeometry.Spacing.xl),
        mainAxisSpacing = CommonGeometry.Spacing.xs,
        crossAxisSpacing = CommonGeometry.Spacing.xs
    ) {
        badges.forEach { badge ->
            Row(
                modifier = Modifier
                    .background(
                        color = badge.backgroundColor.hexToComposeColor(),
                        shape = RoundedCornerShape(CommonGeometry.BorderRadius.s)
                    )
                    .padding(
                        horizontal = CommonGeometry.Spacing.s,
                        vertical = CommonGeometry.Spacing.xs2
                    ),
                horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is drawn only when the badge has one; otherwise the pill holds only its
                // text.
                badge.icon?.let { url ->
                    NetworkImage(
                        modifier = Modifier.size(CommonGeometry.Size.xl),
                        imageUrl = url
                    )
                }
                // A missing title renders as empty text rather than dropping the badge, so its
                // coloured pill still appears.
                Text(
                    text = badge.title.orEmpty(),
                    color = badge.fontColor.hexToComposeColor(),
                    style = LocalAppTypography.current.c4Medium
                )
            }
        }
    }
}

@Composable
fun MediumContainer(
    item: FeedItem,
    sectionType: FeedSectionType,
    onAction: (String) -> Unit
) {
    // Carousel cards get a fixed size of 158 by 240 dp. In any other section the card takes 48
    // percent of the available width and keeps the same 240 dp height.
    val cardModifier = if (sectionType == FeedSectionType.CAROUSEL) {
        Modifier.size(width = 158.dp, height = 240.dp)
    } else {
        Modifier
            .fillMaxWidth(0.48f)
            .height(240.dp)
    }

    Card(
        modifier = cardModifier.clickableSingle {
            // A missing deeplink still triggers onAction, with an empty string.
            onAction(item.deeplink.orEmpty())
        },
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
    ) {
        val additional = item.additional
        val style = additional?.style
        // Box children are drawn in order, so the background image, the badges and then the bottom
        // column each paint over the layers before them.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(style?.backgroundColor.hexToComposeColor()),
            contentAlignment = Alignment.TopCenter
        ) {
            // matchParentSize sizes the image to the Box without changing how the Box is measured.
            // Crop fills the card and trims any overflow.
            style?.backgroundImage?.let { imageUrl ->
                DimmedImage(
                    modifier = Modifier.matchParentSize(),
                    url = imageUrl,
                    contentScale = ContentScale.Crop
                )
            }

            val badges = item.additional?.badges
            // This check keeps FeedBadgesContainer, with its Spacing.xl padding, out of the layout
            // when there are no badges. Because the check has already excluded null,
            // requireNotNull does not throw here.
            if (badges.isNullOrEmpty().not()) {
                FeedBadgesContainer(
                    badges = requireNotNull(badges)
                )
            }

            // Arrangement.Bottom stacks the avatars and the title against the card's bottom edge,
            // leaving the top free for the badges.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(CommonGeometry.Spacing.xl),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                val images = item.additional?.images
                if (images.isNullOrEmpty().not()) {
                    FeedAvatarsContainer(requireNotNull(item.additional?.images))
                }

                // textAlign is null when the style or its alignment is missing, so Text then uses
                // its default alignment.
                Text(
                    text = item.title.orEmpty(),
                    color = style?.fontColor.hexToComposeColor(),
                    textAlign = style?.textAlign?.toComposeAlignment(),
                    style = LocalAppTypography.current.b1Bold
                )
            }
        }
    }
}
