/*
 * Draws a single-item feed section by stacking the section's items in a full-width column inside
 * BaseFeedContainer. SectionItemContainer draws each item with the style shared by the whole
 * section. The view model's active tutorial state is watched and passed on as showTutorial.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galmetia.design.system.CommonGeometry.Spacing
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.entity.FeedSectionType
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

@Composable
fun SingleFeedContainer(
    modifier: Modifier,
    item: FeedSection,
    viewModel: FeedTabViewModel,
) {
    // This is collected as Compose state, so each new tutorial value recomposes this container and
    // updates showTutorial.
    val activeTutorial by viewModel.activeTutorial.collectAsState()
    // A null item list becomes an empty one, which leaves the column with only its padding.
    val items = item.items ?: emptyList()

    BaseFeedContainer(
        modifier = modifier,
        item = item,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Spacing.s),
                verticalArrangement = Arrangement.spacedBy(Spacing.xl),
                horizontalAlignment = Alignment.Start
            ) {
                // Every item gets the section's itemStyle and the SINGLE_ITEM type, with no
                // position config, so SectionItemContainer uses its default null config.
                items.forEach { i ->
                    SectionItemContainer(
                        item = i,
                        sectionType = FeedSectionType.SINGLE_ITEM,
                        style = item.itemStyle,
                        viewModel = viewModel
                    )
                }
            }
        },
        showTutorial = activeTutorial,
        viewModel = viewModel
    )
}
