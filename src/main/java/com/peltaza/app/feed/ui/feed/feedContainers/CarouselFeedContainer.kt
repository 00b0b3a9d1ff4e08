/*
 * Renders one feed section as a horizontally scrolling carousel and picks the layout from the
 * section's item style. Banner, wide and wide-info styles use an Accompanist HorizontalPager with
 * one item per page, and every other style uses a LazyRow. Either row is passed to
 * BaseFeedContainer as its content lambda, along with the current tutorial state and the view
 * model. Each item is drawn by SectionItemContainer with the CAROUSEL section type and the
 * section's own style.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.CommonGeometry.Spacing
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionStyle
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.FeedItemPositionConfig
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager

/**
 * A component that shows the items of a section as a carousel.
 * Based of LazyRow (Pager for some layout).
 */
@ExperimentalFoundationApi
@ExperimentalPagerApi
@Composable
fun CarouselFeedContainer(modifier: Modifier, item: FeedSection, viewModel: FeedTabViewModel) {
    // Collecting this as state makes the carousel recompose whenever the view model's tutorial
    // changes; the value is only forwarded to BaseFeedContainer.
    val activeTutorial by viewModel.activeTutorial.collectAsState()
    // A section whose items are null renders as an empty pager or row instead of failing.
    val items = item.items ?: emptyList()

    // Large, medium and image-info cards get xl padding at both ends of the row and the same xl
    // gap between items, while other LazyRow styles sit flush with no gap.
    val horizontalPadding = if (item.itemStyle in listOf(
            FeedSectionStyle.LARGE, FeedSectionStyle.MEDIUM, FeedSectionStyle.IMAGE_INFO
    )) {
        Spacing.xl
    } else {
        0.dp
    }

    if (item.itemStyle in listOf(
            FeedSectionStyle.BANNER, FeedSectionStyle.WIDE, FeedSectionStyle.WIDE_INFO
    )) {
        // Only wide-info pages are inset by xl, and the inset applies to both sides of the pager
        // content; banner and wide pages span the full width.
        val startPadding = if (item.itemStyle == FeedSectionStyle.WIDE_INFO) Spacing.xl else 0.dp
        BaseFeedContainer(modifier, item, { height ->
            HorizontalPager(
                count = items.size,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Spacing.s),
                contentPadding = PaddingValues(horizontal = startPadding),
            ) { page ->
                val pageItem = items.getOrNull(page) ?: return@HorizontalPager
                // Pager pages receive their index and the last index, so with three items page 2
                // gets (2, 2).
                SectionItemContainer(
                    item = pageItem,
                    sectionType = FeedSectionType.CAROUSEL,
                    style = item.itemStyle,
                    viewModel = viewModel,
                    config = FeedItemPositionConfig(page, items.lastIndex)
                )
            }
        }, activeTutorial, viewModel)
    } else {
        BaseFeedContainer(modifier, item, { height ->
            //Carousel based of others Lazy Row
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Spacing.s),
                contentPadding = PaddingValues(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(horizontalPadding)
            ) {
                // Unlike pager pages, LazyRow items are given no position config.
                items(items.size) {
                    SectionItemContainer(
                        item = items[it],
                        sectionType = FeedSectionType.CAROUSEL,
                        style = item.itemStyle,
                        viewModel = viewModel
                    )
                }
            }
        }, activeTutorial, viewModel)
    }
}
