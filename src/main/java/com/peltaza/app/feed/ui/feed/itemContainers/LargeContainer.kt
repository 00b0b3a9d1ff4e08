/*
 * Draws a fixed 240 by 320 dp rounded card for one feed item and chooses its inner layout from the
 * item's type. LargeContainer picks the layout. LargeDefaultContent draws a styled box with an
 * optional background image under a top-start title. LargeDiveContent draws a centered column with
 * an optional icon above the title. In both layouts, tapping the card passes the item's deeplink
 * to onAction.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedItemStyle
import com.peltaza.app.feed.entity.FeedItemType
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.toComposeAlignment
import com.peltaza.app.ui.compose.DimmedImage
import com.peltaza.app.ui.compose.NetworkImage
import com.peltaza.app.ui.compose.hexToComposeColor

@Composable
fun LargeContainer(
    item: FeedItem,
    sectionType: FeedSectionType,
    onAction: (String) -> Unit
) {
    Card(
        modifier = Modifier.size(240.dp, 320.dp),
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
    ) {
        // The style is read once here and handed to both layouts. A null additional gives a null
        // style, so each style-driven value below falls back to its default.
        val style = item.additional?.style
        // Only FeedItemType.DEFAULT gets the styled layout; every other type value goes to the
        // dive layout.
        if (item.type == FeedItemType.DEFAULT) {
            LargeDefaultContent(style, item, onAction)
        } else {
            LargeDiveContent(style, item, onAction)
        }
    }
}

@Composable
private fun LargeDefaultContent(
    style: FeedItemStyle?,
    item: FeedItem,
    onAction: (String) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(style?.backgroundColor.hexToComposeColor())
            .clickableSingle {
                // A null deeplink is sent as an empty string, so onAction always gets a non-null
                // value and must handle an empty one.
                onAction(item.deeplink ?: "")
            },
        contentAlignment = Alignment.TopStart
    ) {
        val backgroundImage = style?.backgroundImage
        // The image is drawn after the background color and before the title. It covers the color
        // and sits under the text, and matchParentSize lets it fill the box without changing the
        // box's size.
        if (backgroundImage != null) {
            DimmedImage(
                modifier = Modifier.matchParentSize(),
                url = backgroundImage,
                contentScale = ContentScale.Crop
            )
        }
        Text(
            text = item.title ?: "",
            style = LocalAppTypography.current.h3Bold,
            color = style?.fontColor.hexToComposeColor(ColorPalette.Black00),
            textAlign = style?.textAlign?.let { it.toComposeAlignment() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(CommonGeometry.Spacing.xl6)
        )
    }
}

@Composable
private fun LargeDiveContent(
    style: FeedItemStyle?,
    item: FeedItem,
    onAction: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.fill.quaternary)
            .clickableSingle {
                onAction(item.deeplink ?: "")
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon comes straight from item.additional, not from the style.
        val icon = item.additional?.icon
        if (icon != null) {
            NetworkImage(
                modifier = Modifier.size(CommonGeometry.Size.xl7),
                imageUrl = icon
            )
        }
        Text(
            text = item.title ?: "",
            style = LocalAppTypography.current.h3Bold,
            color = Color.Black,
            textAlign = style?.textAlign?.let { it.toComposeAlignment() },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
