/*
 * Turns feed network responses into UI entity classes, replacing integer and string codes with
 * enums and filling gaps with defaults. mapToUi converts a section, sending its payload's
 * additional block to mapFeedItemAdditional and each item to map, which converts that item's
 * additional block the same way. All three are stateless extension functions, so the order of
 * calls does not matter.
 */
package com.peltaza.app.feed.entity

import com.peltaza.app.feed.remote.response.FeedItemAdditionalResponse
import com.peltaza.app.feed.remote.response.FeedItemResponse
import com.peltaza.app.feed.remote.response.FeedSectionResponse

fun FeedItemResponse.map(): FeedItem {
    // Code 1 and any unknown code both give DEFAULT, so only 2 yields DIVE; for example, type 7
    // maps to DEFAULT.
    val itemType = when (type) {
        1 -> FeedItemType.DEFAULT
        2 -> FeedItemType.DIVE
        else -> FeedItemType.DEFAULT
    }

    return FeedItem(
        type = itemType,
        id = id,
        title = title,
        additional = additional.mapFeedItemAdditional(),
        deeplink = deeplink,
        ts = ts
    )
}

/**
 * Accepts a null receiver and still returns a value: with no block, the result has an empty
 * subtitle, null lists and a style with only LEFT alignment set.
 */
fun FeedItemAdditionalResponse?.mapFeedItemAdditional(): FeedItemAdditional {
    val mySubTitle = this?.subTitle ?: ""
    val myIcon = this?.icon
    // A missing actions list stays null rather than becoming empty, and badges behave the same
    // way.
    val myButtons = this?.actions?.map { feedItemButtonResponse ->
        FeedItemButton(
            title = feedItemButtonResponse.title,
            style = feedItemButtonResponse.style,
            track = feedItemButtonResponse.track,
            deeplink = feedItemButtonResponse.deeplink
        )
    }

    // The style is built even when the style block is absent; matching is exact, so "Center" and
    // null both fall to LEFT.
    val myStyle = FeedItemStyle(
        backgroundImage = this?.style?.backgroundImage,
        backgroundColor = this?.style?.backgroundColor,
        fontColor = this?.style?.fontColor,
        textAlign = when (this?.style?.textAlign) {
            "center" -> FeedItemStyleAlignment.CENTER
            "right" -> FeedItemStyleAlignment.RIGHT
            else /* Left by default */ -> FeedItemStyleAlignment.LEFT
        }
    )

    val myBadges = this?.badges?.map { feedBadgesResponse ->
        FeedItemBadge(
            title = feedBadgesResponse.title,
            icon = feedBadgesResponse.icon,
            backgroundColor = feedBadgesResponse.backgroundColor,
            fontColor = feedBadgesResponse.fontColor
        )
    }

    val myImages = this?.imagesList
    return FeedItemAdditional(
        subTitle = mySubTitle,
        icon = myIcon,
        actions = myButtons,
        style = myStyle,
        badges = myBadges,
        images = myImages
    )
}

/**
 * A null id becomes 0, and a payload is always created, so it is never null even when the response
 * has none; its style then falls back to SECONDARY.
 */
fun FeedSectionResponse.mapToUi(): FeedSection {
    return FeedSection(
        id = id ?: 0,
        payload = FeedPayload(
            title = payload?.title,
            subTitle = payload?.subTitle,
            additional = payload?.additional.mapFeedItemAdditional(),
            style = when (payload?.style) {
                "primary" -> FeedPayloadButtonStyle.PRIMARY
                else /* Secondary by default */ -> FeedPayloadButtonStyle.SECONDARY
            },
            track = payload?.track,
            deeplink = payload?.deeplink
        ),
        type = when (type) {
            // Unknown section types, such as 7, become INFO_BLOCK, while unknown item styles and
            // tutorials below become null.
            1 -> FeedSectionType.CAROUSEL
            2 -> FeedSectionType.GRID
            3 -> FeedSectionType.SINGLE_ITEM
            4 -> FeedSectionType.INFO_BLOCK
            5 -> FeedSectionType.ACTION
            10 -> FeedSectionType.LOADING
            else -> FeedSectionType.INFO_BLOCK
        },
        items = this.items?.map { it.map() },
        itemStyle = when (itemsStyle) {
            1 -> FeedSectionStyle.LARGE
            2 -> FeedSectionStyle.MEDIUM
            3 -> FeedSectionStyle.WIDE
            4 -> FeedSectionStyle.BANNER
            5 -> FeedSectionStyle.WIDE_INFO
            6 -> FeedSectionStyle.IMAGE_INFO
            10 -> FeedSectionStyle.LOADING
            else -> null
        },
        pagination = pagination,
        tutorial = when (tutorial) {
            1 -> FeedSectionTutorialType.CREATE_EXPERIENCE
            2 -> FeedSectionTutorialType.JOIN_EXPERIENCE
            3 -> FeedSectionTutorialType.COMMUNITY
            4 -> FeedSectionTutorialType.COMMUNITY_CHAT
            else -> null
        }
    )
}
