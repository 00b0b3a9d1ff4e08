/*
 * Renders an action feed section through BaseFeedContainer. Its action callback is forwarded to
 * the view model's deeplink handling, and the view model's current tutorial flag is passed along.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.ui.feed.itemContainers.ActionContainer
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

@Composable
fun ActionFeedContainer(modifier: Modifier, item: FeedSection, viewModel: FeedTabViewModel) {
    // collectAsState makes this composable recompose whenever activeTutorial emits, so the overlay
    // follows the latest flag.
    val tutorial = viewModel.activeTutorial.collectAsState().value
    val payload = item.payload
    // A section without a payload renders nothing, not even the container or its tutorial overlay.
    if (payload != null) {
        BaseFeedContainer(
            modifier = modifier,
            item = item,
            content = {
                ActionContainer(
                    payload = payload,
                    onAction = { viewModel.onDeeplink(it, payload.track, item.id) }
                )
            },
            showTutorial = tutorial,
            viewModel = viewModel
        )
    }
}
