/*
 * Draws one feed item by picking a container composable from the section style, and hands each
 * picked container the same action callback. That callback sends the tapped deeplink and the
 * item's id to the view model, then hides the software keyboard. A null style, or any style not
 * listed, draws an empty box.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.FeedSectionStyle
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.FeedItemPositionConfig
import com.peltaza.app.feed.ui.feed.itemContainers.BannerContainer
import com.peltaza.app.feed.ui.feed.itemContainers.InfoImageContainer
import com.peltaza.app.feed.ui.feed.itemContainers.LargeContainer
import com.peltaza.app.feed.ui.feed.itemContainers.MediumContainer
import com.peltaza.app.feed.ui.feed.itemContainers.WideContainer
import com.peltaza.app.feed.ui.feed.itemContainers.WideInfoContainer
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SectionItemContainer(
    modifier: Modifier = Modifier,
    item: FeedItem,
    sectionType: FeedSectionType,
    style: FeedSectionStyle?,
    viewModel: FeedTabViewModel,
    config: FeedItemPositionConfig? = null,
) {
    // The controller can be null. When it is, the safe call in onAction skips hiding the keyboard.
    val keyboard = LocalSoftwareKeyboardController.current

    // Every branch's lambda calls this helper, so all styles handle actions the same way. The
    // deeplink goes out before the keyboard is hidden, and item.id links the action to this item.
    fun onAction(deeplink: String) {
        viewModel.onDeeplink(deeplink, itemId = item.id)
        keyboard?.hide()
    }

    // Because style is nullable, null matches no branch and falls to the else box.
    when (style) {
        FeedSectionStyle.LARGE -> LargeContainer(
            item = item,
            sectionType = sectionType,
            onAction = { deeplink -> onAction(deeplink) }
        )

        // The banner and image-info containers take no sectionType, so they do not depend on which
        // section holds them.
        FeedSectionStyle.BANNER -> BannerContainer(
            item = item,
            onAction = { deeplink -> onAction(deeplink) }
        )

        FeedSectionStyle.WIDE -> WideContainer(
            item = item,
            sectionType = sectionType,
            onAction = { deeplink -> onAction(deeplink) }
        )

        FeedSectionStyle.MEDIUM -> {
            MediumContainer(
                item = item,
                sectionType = sectionType,
                onAction = { deeplink -> onAction(deeplink) }
            )
        }

        // Only the wide-info container gets config. If the caller leaves it out, null is passed
        // on.
        FeedSectionStyle.WIDE_INFO -> WideInfoContainer(
            item = item,
            sectionType = sectionType,
            config = config,
            onAction = { deeplink -> onAction(deeplink) }
        )

        FeedSectionStyle.IMAGE_INFO -> InfoImageContainer(
            item = item,
            onAction = { deeplink -> onAction(deeplink) }
        )

        else -> Box(modifier = Modifier) {}
    }
}
