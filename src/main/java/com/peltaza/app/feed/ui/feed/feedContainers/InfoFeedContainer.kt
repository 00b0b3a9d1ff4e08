/*
 * Shows a section's payload through InfoContainer wrapped in BaseFeedContainer, and passes the
 * view model's active tutorial on as showTutorial.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.ui.feed.itemContainers.InfoContainer
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

@Composable
internal fun InfoFeedContainer(
    modifier: Modifier,
    item: FeedSection,
    viewModel: FeedTabViewModel
) {
    // Collected as state so that a new active tutorial recomposes this section.
    val activeTutorial = viewModel.activeTutorial.collectAsState()
    // With a null payload nothing is emitted, not even the base container.
    item.payload?.let { payload ->
        BaseFeedContainer(
            modifier,
            item,
            content = {
                InfoContainer(
                    payload = payload
                )
            },
            showTutorial = activeTutorial.value,
            viewModel = viewModel
        )
    }
}
