/*
 * Renders a feed banner card with a background colour, an optional dimmed image stretched across
 * it, and a title, subtitle and row of buttons drawn on top. BannerContainer takes every visual
 * choice from the item's optional additional style and uses a default wherever a value is null. It
 * passes the action list to BannerActions, which sends each tapped button's deeplink back through
 * the same onAction callback. Nothing is stored between compositions, so the output depends only
 * on the item.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedItemButton
import com.peltaza.app.feed.ui.feed.toComposeAlignment
import com.peltaza.app.ui.compose.DimmedImage
import com.peltaza.app.ui.compose.hexToComposeColor

@Composable
fun BannerContainer(
    item: FeedItem,
    onAction: (deeplink: String) -> Unit
) {
    // Both additional and its style may be null, so every read below goes through a safe call and
    // a bare item still renders.
    val additional = item.additional
    val style = additional?.style

    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = CommonGeometry.Spacing.xl),
        shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3),
    ) {
        // The background colour comes from the style's hex string through hexToComposeColor, which
        // is called even when the style is null.
        Box(
            modifier = Modifier.fillMaxWidth()
                .background(style?.backgroundColor.hexToComposeColor()),
            contentAlignment = Alignment.TopStart
        ) {
            // The image is the Box's first child, so the Column painted after it sits on top. With
            // matchParentSize the image covers the Box without growing it, so the Column sets the
            // banner's height.
            style?.backgroundImage?.let { imageUrl ->
                DimmedImage(
                    url = imageUrl,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
            }

            //Content
            Column(
                modifier = Modifier.fillMaxWidth().padding(
                    horizontal = CommonGeometry.Spacing.xl6,
                    vertical = CommonGeometry.Spacing.xl3
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both texts share this colour. Black is passed as the fallback for a missing font
                // colour.
                val fontColor = style?.fontColor.hexToComposeColor(default = Color.Black)
                // A null title becomes an empty string. Long titles stop at two lines and end with
                // an ellipsis.
                Text(
                    text = item.title ?: "",
                    color = fontColor,
                    style = LocalAppTypography.current.h2Bold,
                    textAlign = style?.textAlign?.toComposeAlignment() ?: TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Text(
                    text = additional?.subTitle ?: "",
                    modifier = Modifier.padding(top = CommonGeometry.Spacing.xl),
                    color = fontColor,
                    style = LocalAppTypography.current.b2Medium,
                    textAlign = style?.textAlign?.toComposeAlignment() ?: TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // A null action list counts as empty, so neither the button row nor its top
                // padding is added.
                val actions = additional?.actions ?: emptyList()
                if (actions.isNotEmpty()) {
                    BannerActions(actions) { onAction(it) }
                }
            }
        }
    }
}

@Composable
private fun BannerActions(
    actions: List<FeedItemButton>,
    onAction: (deeplink: String) -> Unit
) {
    // The buttons are centred as a group with a gap of Spacing.m between neighbours.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = CommonGeometry.Spacing.xl),
        horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        // Only index 0 gets the overlayPrimary style, and every later button uses the
        // overlaySecondary theme. For example, three actions render as primary, secondary,
        // secondary.
        actions.forEachIndexed { index, action ->
            AppButton(
                text = action.title ?: "",
                style =
                    if (index > 0) {
                        // The Small size is swapped for its "overlaySecondary" override when that
                        // key is present, and stays plain Small otherwise.
                        AppButtonsDefaults.buttonStyleFromTheme(
                            theme = AppButtonsDefaults.defaultTheme().overlaySecondary,
                            // A size may override its look per style
                            size = ButtonSize.Small.overrideStyles?.get("overlaySecondary") ?: ButtonSize.Small,
                            elevation = ButtonDefaults.elevation()
                        )
                    } else {
                        AppButtonsDefaults.overlayPrimary(ButtonSize.Small)
                    }
            ) {
                // A null deeplink is sent as an empty string, so onAction still fires on every
                // tap.
                onAction(action.deeplink ?: "")
            }
        }
    }
}
