/*
 * Draws one feed item as a tappable rounded card: a 192dp header filled with the item's style
 * colour, with an optional cropped network image and badges on top, above a 100dp text block
 * holding a one-line title and an optional two-line subtitle. The card's outer padding depends on
 * whether it sits in a carousel and at which position. Colours, text alignment, image and badges
 * all come from the item's additional style data. A tap hands the item's deeplink to onAction.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.FeedItemPositionConfig
import com.peltaza.app.feed.ui.feed.toComposeAlignment
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.hexToComposeColor

@Composable
internal fun WideInfoContainer(
    item: FeedItem,
    sectionType: FeedSectionType,
    config: FeedItemPositionConfig? = null,
    onAction: (String) -> Unit,
) {
    // Only a carousel card with a position config gets the tighter s spacing; any other section,
    // or a null config, pads both sides with xl.
    val wideContainerModifier = if (
        sectionType == FeedSectionType.CAROUSEL &&
        config != null
    ) {
        val count = config.size
        val position = config.position

        // Example with size 3: position 0 pads only the end, position 3 pads only the start,
        // positions 1 and 2 pad both sides, and -1 or 4 fall back to xl on both sides.
        if (position < 0 || position > count) {
            Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.xl)
        } else {
            when (position) {
                0 -> Modifier
                    .fillMaxWidth()
                    .padding(end = CommonGeometry.Spacing.s)
                count -> Modifier
                    .fillMaxWidth()
                    .padding(start = CommonGeometry.Spacing.s)
                else -> Modifier
                    .fillMaxWidth()
                    .padding(horizontal = CommonGeometry.Spacing.s)
            }
        }
    } else {
        Modifier
            .fillMaxWidth()
            .padding(horizontal = CommonGeometry.Spacing.xl)
    }

    Card(
        modifier = wideContainerModifier
            .clickableSingle {
                // A null deeplink becomes an empty string, so onAction is still called on every
                // tap.
                onAction.invoke(item.deeplink.orEmpty())
            },
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3),
    ) {
        val additional = item.additional
        val additionalStyle = additional?.style
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The colour background sits under the image and shows wherever no image is given.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(192.dp)
                    .background(additionalStyle?.backgroundColor.hexToComposeColor()),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize fills the 192dp box without changing its size, and Crop scales
                // the image to cover it.
                item.additional?.style?.backgroundImage?.let {
                    NetworkImage(
                        modifier = Modifier
                            .matchParentSize(),
                        imageUrl = it,
                        contentScale = ContentScale.Crop,
                    )
                }

                // Badges are drawn after the image, so they sit on top of it at the top-start
                // corner; an empty list draws nothing.
                item.additional?.badges?.let { feedBadgesContainer ->
                    if (feedBadgesContainer.isNotEmpty()) {
                        FeedBadgesContainer(badges = feedBadgesContainer)
                    }
                }
            }

            // The fixed 100dp height includes the xl padding, so long text is cut by maxLines and
            // ellipsis rather than growing the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .padding(CommonGeometry.Spacing.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null alignment is passed through to Text, which then uses its default
                // alignment.
                val textAlignment = additionalStyle
                    ?.textAlign
                    ?.toComposeAlignment()
                Text(
                    text = item.title.orEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    color = additionalStyle?.fontColor.hexToComposeColor(),
                    style = LocalAppTypography.current.h3Bold,
                    textAlign = textAlignment,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // With no subtitle, only the title is shown; a subtitle uses the same colour and
                // alignment as the title.
                item.additional?.subTitle?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = CommonGeometry.Spacing.m),
                        color = additionalStyle?.fontColor.hexToComposeColor(),
                        style = LocalAppTypography.current.b2Regular,
                        textAlign = textAlignment,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
