/*
 * Renders a feed section as a wrapping grid of item cells inside BaseFeedContainer, with an
 * optional dimmed tutorial overlay stacked on top of the grid. BaseFeedContainer hands the content
 * lambda the measured content size, and that size is used to make the overlay match the grid. The
 * same view model goes to every item cell, to the tutorial and to the base container. Its active
 * tutorial state decides whether the base container shows its own tutorial.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionTutorialType
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.feed.feedContainers.tutorials.FeedTutorial
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode

@Composable
internal fun GridFeedContainer(
    modifier: Modifier,
    item: FeedSection,
    viewModel: FeedTabViewModel
) {
    // Collected as state so that a change to the view model's active tutorial recomposes this
    // container and updates showTutorial below.
    val activeTutorial = viewModel.activeTutorial.collectAsState()

    // A null item list gives an empty grid; the section itself is still rendered.
    val sectionItems = item.items.orEmpty()

    BaseFeedContainer(
        modifier,
        item,
        content = { contentSize ->
            Box(contentAlignment = Alignment.TopStart) {
                // Full rows are centred with xl spacing. The last, possibly shorter row is
                // start-aligned, so its cells line up under the columns above instead of sitting
                // in the middle.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = CommonGeometry.Spacing.xl,
                            vertical = CommonGeometry.Spacing.s
                        ),
                    mainAxisSize = SizeMode.Wrap,
                    mainAxisAlignment = MainAxisAlignment.Center,
                    mainAxisSpacing = CommonGeometry.Spacing.xl,
                    crossAxisSpacing = CommonGeometry.Spacing.xl,
                    lastLineMainAxisAlignment = MainAxisAlignment.Start,
                ) {
                    // Every cell is rendered as the GRID type with the section-level style, so all
                    // cells in the section share one look.
                    sectionItems.forEach { sectionItem ->
                        SectionItemContainer(
                            item = sectionItem,
                            sectionType = FeedSectionType.GRID,
                            style = item.itemStyle,
                            viewModel = viewModel
                        )
                    }
                }
                // Declared after the FlowRow in the same Box, so it draws over the grid. A null
                // tutorial type skips the overlay entirely. When a type is set, the overlay shows
                // only for JOIN_EXPERIENCE with visibleFromTutorial true, and a null
                // visibleFromTutorial counts as false.
                item.showTutorialFor?.let { tutorial ->
                    AnimatedVisibility(
                        item.visibleFromTutorial == true && item.showTutorialFor == FeedSectionTutorialType.JOIN_EXPERIENCE,
                        enter = androidx.compose.animation.fadeIn(),
                        exit = androidx.compose.animation.fadeOut()
                    ) {
                        // Overlay sized to the measured grid content
                        val density = LocalDensity.current
                        // Width and height are the measured content size converted to dp, so the
                        // overlay covers the grid area. The padding comes before the background,
                        // so the dark fill starts 240.dp plus xl below the top and leaves the
                        // upper part of the grid undimmed.
                        Box(
                            modifier = Modifier
                                .size(
                                    with(density) { contentSize.width.toDp() },
                                    with(density) { contentSize.height.toDp() }
                                )
                                .padding(
                                    top = 240.dp + CommonGeometry.Spacing.xl
                                )
                                .background(ColorPalette.Black64),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // Drawn at the bottom centre of the dimmed area.
                            FeedTutorial(
                                tutorialType = tutorial,
                                modifier = Modifier.align(Alignment.BottomCenter),
                                viewModel = viewModel
                            )
                        }
                    }
                }
            }
        },
        showTutorial = activeTutorial.value,
        viewModel = viewModel
    )
}
