/*
 * Renders the rows of a notification center list with Compose: activity shortcuts, banners,
 * dividers, notification items with optional buttons or a thumbnail, titles with a highlighted
 * part, and section headers. The activity, banner and notification rows wrap their layout in
 * BaseNotificationEventContent, which supplies a full-width, padded, clickable column and runs the
 * row's click handler. The view-model-based handlers usually send a tracking event through the
 * view model's analytics track service, then either set its navigation LiveData to a route or call
 * openDeepLink. Null entity fields are replaced with empty strings, zero or theme colors before
 * drawing. The banner row instead hands its deep link and type to a caller-supplied callback.
 */
package com.peltaza.app.notificationcenter.ui.events

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.avatar.ImageSlot
import com.galmetia.design.system.avatar.ImageSlotSize
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.galmetia.design.system.common.clickableSingle
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.notificationcenter.entity.NotificationActivityItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationBannerEntity
import com.peltaza.app.notificationcenter.entity.NotificationButtonEntity
import com.peltaza.app.notificationcenter.entity.NotificationButtonStyle
import com.peltaza.app.notificationcenter.entity.NotificationCategory
import com.peltaza.app.notificationcenter.entity.NotificationItemEntity
import com.peltaza.app.notificationcenter.entity.NotificationPreselectedTextEntity
import com.peltaza.app.notificationcenter.entity.NotificationTitleEntity
import com.peltaza.app.notificationcenter.entity.NotificationType
import com.peltaza.app.notificationcenter.ui.NotificationBadgeCounter
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterRoute
import com.peltaza.app.ui.compose.NetworkImage

/**
 * Shared row shell: the whole column receives onClick through clickableSingle, and whatever
 * content emits is stacked vertically with medium spacing.
 */
@Composable
fun BaseNotificationEventContent(content: @Composable () -> Unit, onClick: () -> Unit) {
    // Padding comes after clickableSingle in the modifier chain, so the padded margin is part of
    // the clickable area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickableSingle(onClick = onClick)
            .padding(horizontal = CommonGeometry.Spacing.xl3, vertical = CommonGeometry.Spacing.m),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m)
    ) {
        content()
    }
}

@Composable
fun NotificationActivityEventContent(
    item: NotificationActivityItemEntity,
    viewModel: NotificationCenterViewModel
) {
    BaseNotificationEventContent(
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val image = item.image ?: ""
                NetworkImage(
                    Modifier
                        .size(CommonGeometry.Size.xl12)
                        .clip(RoundedCornerShape(50)), image
                )
                // The title takes weight 1f, so it fills the width left between the fixed-size
                // avatar and the badge and chevron.
                val title = item.title ?: ""
                Text(
                    title, modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = CommonGeometry.Spacing.xl3),
                    style = LocalAppTypography.current.b2Bold
                )

                // The badge appears only for a positive count; a null count becomes 0, and zero or
                // negative values hide it.
                val count = item.count ?: 0
                if (count > 0) {
                    NotificationBadgeCounter(count)
                }

                Image(
                    painterResource(R.drawable.b_chevron_right),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
            }
        },
        onClick = {
            val key = item.key ?: 0L
            val deeplink = item.deeplink ?: ""

            when(key) {
                // Key 1 goes to the visitors screen by setting the navigation LiveData after
                // tracking the click. A null key becomes 0, which falls through to the deep link
                // branch.
                1L -> {
                    viewModel.analytics.trackService.trackEvent("click_visitor_activity").enqueue(TrackingRequestCallback)
                    viewModel.notificationsNavigationLiveData.value = NotificationCenterRoute.VISITORS
                }
                2L -> {
                    viewModel.analytics.trackService.trackEvent("click_friend_suggestions_activity").enqueue(TrackingRequestCallback)
                    viewModel.notificationsNavigationLiveData.value = NotificationCenterRoute.SUGGESTIONS
                }
                else -> {
                    // Any key other than 1 or 2 opens the item's deep link without sending a
                    // tracking event; a null deeplink is passed on as an empty string.
                    viewModel.openDeepLink(deeplink)
                }
            }
        }
    )
}

/**
 * Banner card: a colored rounded box with an optional image and text. A click reports the deep
 * link and type to onAction, each replaced by an empty string when null, rather than using a view
 * model.
 */
@Composable
fun NotificationBannerContent(
    item: NotificationBannerEntity,
    onAction: (deepLink: String, type: String) -> Unit
) {

    BaseNotificationEventContent(
        content = {

            val bgColor = item.bgColor ?: LocalCommonColors.current.background.primary

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(bgColor, RoundedCornerShape(CommonGeometry.BorderRadius.xl6))
                    .padding(CommonGeometry.Spacing.xl)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl6),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The image slot is drawn only for a non-null image; otherwise the text
                    // column's weight lets it take the full row width.
                    item.image?.let {
                        ImageSlot(
                            image = it,
                            imageSlotSize = ImageSlotSize.ExtraLarge2
                        )
                    }

                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m, Alignment.CenterVertically)
                    ) {
                        // The title is always drawn, even when empty. The description below it is
                        // drawn only when non-empty, and both use the banner's font color or the
                        // theme's primary text color.
                        Text(
                            item.title ?: "",
                            textAlign = item.textAlign,
                            color = item.fontColor ?: LocalCommonColors.current.text.primary,
                            style = LocalAppTypography.current.b1Bold,
                            modifier = Modifier.fillMaxWidth()
                        )


                        val description = item.description ?: ""
                        if (description.isNotEmpty()) {
                            Text(
                                description,
                                textAlign = item.textAlign,
                                color = item.fontColor ?: LocalCommonColors.current.text.primary,
                                style = LocalAppTypography.current.c1Medium,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }

                }
            }
        },
        onClick = { onAction(item.deepLink ?: "", item.type ?: "") }
    )



}

/**
 * The 1 dp line is measured inside the vertical padding, so the row's total height is the line
 * plus spacing above and below.
 */
@Composable
fun NotificationDividerContent() {
    Divider(
        Modifier
            .fillMaxWidth()
            .padding(vertical = CommonGeometry.Spacing.xl6)
            .height(1.dp)
    )
}

/**
 * Action buttons under a notification. Several buttons are spread evenly across the row, while a
 * single one stays left-aligned. Only the PRIMARY style gets the primary look; every other value,
 * null included, is drawn as secondary.
 */
@Composable
fun NotificationEventButtonsContent(
    buttons: List<NotificationButtonEntity>,
    viewModel: NotificationCenterViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = CommonGeometry.Spacing.m),
        horizontalArrangement = if (buttons.size > 1) {
            Arrangement.SpaceEvenly
        } else {
            Arrangement.Start
        },
        verticalAlignment = Alignment.Top,
    ) {

        // Every button logs the same "click_reply_activity" event, whichever button is pressed,
        // before opening its own deep link.
        buttons.forEach { button ->
            AppButton(
                text = button.title ?: "",
                style = if (button.style == NotificationButtonStyle.PRIMARY) {
                    AppButtonsDefaults.primary(ButtonSize.Small)
                } else {
                    AppButtonsDefaults.secondary(ButtonSize.Small)
                },
                onClick = {
                    viewModel.analytics.trackService.trackEvent("click_reply_activity").enqueue(TrackingRequestCallback)
                    val deeplink = button.deeplink ?: ""
                    viewModel.openDeepLink(deeplink)
                }
            )
        }
    }
}

/**
 * Standard notification row: an icon pinned to the top, then a text column. What sits at the
 * trailing edge depends on the type: INFO_WITH_IMAGE gets a cropped 44×58 dp thumbnail,
 * INFO_WITH_BUTTONS gets nothing there because its buttons sit under the text, and any other type
 * gets a chevron.
 */
@Composable
fun NotificationEventContent(item: NotificationItemEntity, viewModel: NotificationCenterViewModel) {
    BaseNotificationEventContent(
        content = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = CommonGeometry.Spacing.xs),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val icon = item.icon ?: ""
                NetworkImage(
                    Modifier
                        .size(CommonGeometry.Size.xl12)
                        .clip(RoundedCornerShape(50))
                        .align(Alignment.Top), icon
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = CommonGeometry.Spacing.xl3),
                    verticalArrangement = Arrangement.Top
                ) {

                    NotificationPreselectTextContent(item.title ?: "", item.preselectedText)

                    // A subtitle that parses as a Long is treated as a date value and formatted
                    // through the bridge's getDateThreadFormat. A numeric string such as "123" is
                    // therefore reformatted, while non-numeric text is shown as is. An empty
                    // subtitle is skipped entirely.
                    var subtitle = item.subTitle ?: ""
                    if (subtitle.isNotEmpty()) {
                        val date = subtitle.toLongOrNull()
                        if (date != null)
                            subtitle = viewModel.bridge.getDateThreadFormat(date, LocalContext.current)

                        Text(
                            subtitle,
                            color = LocalCommonColors.current.text.secondary,
                            style = LocalAppTypography.current.c2Regular
                        )
                    }

                    // Buttons are shown only for INFO_WITH_BUTTONS with a non-null list. An empty
                    // list still produces the padded, empty button row.
                    if (item.type == NotificationType.INFO_WITH_BUTTONS) {
                        item.buttons?.let {
                            NotificationEventButtonsContent(it, viewModel)
                        }
                    }
                }

                if (item.type == NotificationType.INFO_WITH_IMAGE) {
                    NetworkImage(
                        Modifier
                            .size(44.dp, 58.dp)
                            .clip(RoundedCornerShape(CommonGeometry.BorderRadius.xl))
                            .align(Alignment.Top), item.image ?: "", ContentScale.Crop
                    )
                } else if (item.type != NotificationType.INFO_WITH_BUTTONS) {
                    Image(
                        painterResource(R.drawable.b_chevron_right),
                        contentDescription = "",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        },
        onClick = {
            viewModel.analytics.trackService.trackEvent(
                "click_notification_activity",
                mapOf(
                    "item_type" to when(item.type) {
                        // Types and categories outside these cases are reported as empty strings.
                        // The map is serialized with toJson and sent as the event's second
                        // argument.
                        NotificationType.INFO -> "info"
                        NotificationType.INFO_WITH_IMAGE -> "info_with_image"
                        NotificationType.INFO_WITH_BUTTONS -> "info_with_buttons"
                        else -> ""
                    },
                    "section_type" to when(item.category) {
                        NotificationCategory.LAST_WEEK -> "last_week"
                        NotificationCategory.OTHER -> "other"
                        else -> ""
                    }
                ).toJson()
            ).enqueue(TrackingRequestCallback)
            viewModel.openDeepLink(item.deepLink ?: "")
        }
    )
}

/**
 * Draws the title, making the first occurrence of the preselected text bold and coloring it with
 * the entity's color.
 */
@Composable
fun NotificationPreselectTextContent(
    title: String,
    preselectedTextEntity: NotificationPreselectedTextEntity?
) {
    // With no entity, the plain title is drawn and the function returns early; run yields Unit, so
    // the elvis return fits the function's Unit result.
    preselectedTextEntity ?: return run {
        Text(
            title,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b2Regular
        )
    }

    val text = preselectedTextEntity.text ?: ""
    // indexOf returns -1 when the text is absent. Empty text matches at index 0, which the check
    // below treats as no highlight.
    val startIndex = title.indexOf(text)
    val endIndex = startIndex + text.length

    // The plain title is used when the text is missing (-1), starts the title (0), or reaches the
    // title's end. For example, title "ab cd ef" with text "cd" gives start 3 and end 5; since 5 <
    // 8, characters 3 and 4 are highlighted.
    if (startIndex <= 0 || endIndex >= title.length) {
        Text(
            title,
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b2Regular
        )
        return
    }

    // parseColor reads strings such as #RRGGBB or #AARRGGBB; a null color falls back to "#000000".
    val highlightColor = android.graphics.Color.parseColor(preselectedTextEntity.color ?: "#000000")

    // The span covers start inclusive to end exclusive, so exactly text.length characters get the
    // bold color.
    val annotatedString = buildAnnotatedString {
        append(title)
        addStyle(
            SpanStyle(color = Color(highlightColor), fontWeight = FontWeight.Bold),
            start = startIndex,
            end = endIndex
        )
    }

    // The primary text color applies to every character outside the highlighted span.
    Text(
        annotatedString,
        color = LocalCommonColors.current.text.primary,
        style = LocalAppTypography.current.b2Regular
    )
}

/**
 * Section header: the LAST_WEEK category reads "Last week", and every other category, null
 * included, reads "Earlier".
 */
@Composable
fun NotificationTitleContent(item: NotificationTitleEntity) {
    Text(
        if (item.category == NotificationCategory.LAST_WEEK) "Last week" else "Earlier",
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CommonGeometry.Spacing.xl3),
        color = LocalCommonColors.current.text.secondary,
        style = LocalAppTypography.current.c1Bold,
        textAlign = TextAlign.Start
    )
}
