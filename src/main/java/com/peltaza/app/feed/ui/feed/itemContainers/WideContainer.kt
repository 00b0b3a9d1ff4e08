/*
 * Renders one feed item as a full-width card with a fixed 256 dp height, and passes the item's
 * deeplink to onAction when the card is tapped. The item's optional additional style supplies the
 * background color, an optional background image, the font color and the text alignment. Over that
 * background the card stacks an optional round icon, the title and an optional subtitle, all
 * pinned to the bottom.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.toComposeAlignment
import com.peltaza.app.ui.compose.DimmedImage
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.hexToComposeColor

@Composable
fun WideContainer(item: FeedItem, sectionType: FeedSectionType, onAction: (String) -> Unit) {
    // This is null when additional or its style is missing, and every lookup below uses safe
    // calls. In that case textAlign is passed as null, which leaves each Text on its default
    // alignment.
    val style = item.additional?.style
    val backgroundImage = item.additional?.style?.backgroundImage
    // The padding comes after the size modifiers and before the card's own background, so the
    // visible card is inset by Spacing.xl on each side and stays 256 dp tall.
    Card(
        modifier =
            Modifier.fillMaxWidth()
                .height(256.dp)
                .padding(horizontal = CommonGeometry.Spacing.xl)
                .clickableSingle {
                    // A missing deeplink is sent as an empty string, so onAction still fires on
                    // every tap and must handle "".
                    onAction.invoke(item.deeplink ?: "")
                },
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
    ) {
        // The background color is drawn under the image, so it shows wherever no image is set.
        // BottomCenter places the Column at the card's bottom edge.
        Box(
            modifier = Modifier.fillMaxSize().background(style?.backgroundColor.hexToComposeColor()),
            contentAlignment = Alignment.BottomCenter
        ) {
            // matchParentSize fits the image to the Box without changing the Box's size. Crop
            // fills that area and trims any overflow.
            backgroundImage?.let { image ->
                DimmedImage(
                    modifier = Modifier.matchParentSize(),
                    url = image,
                    contentScale = ContentScale.Crop
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth().padding(CommonGeometry.Spacing.xl),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                item.additional?.icon?.let { icon ->
                    NetworkImage(
                        modifier =
                            Modifier.size(CommonGeometry.Size.xl7)
                                .clip(RoundedCornerShape(50)),
                        imageUrl = icon
                    )
                }

                // A null title still renders as an empty Text, so its top padding and line height
                // stay in the layout.
                Text(
                    modifier = Modifier.fillMaxWidth().padding(top = CommonGeometry.Spacing.m),
                    text = item.title ?: "",
                    color = style?.fontColor.hexToComposeColor(),
                    textAlign = style?.textAlign?.toComposeAlignment(),
                    style = LocalAppTypography.current.h3Bold
                )

                // The subtitle is left out entirely when it is null, unlike the title. It shares
                // the title's color and alignment but uses the smaller b1Medium style.
                item.additional?.subTitle?.let { subTitle ->
                    Text(
                        modifier =
                            Modifier.fillMaxWidth().padding(top = CommonGeometry.Spacing.m),
                        text = subTitle,
                        color = style?.fontColor.hexToComposeColor(),
                        textAlign = style?.textAlign?.toComposeAlignment(),
                        style = LocalAppTypography.current.b1Medium
                    )
                }
            }
        }
    }
}
