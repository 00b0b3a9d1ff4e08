/*
 * Shows a centered empty-feed screen: an illustration, a bold title, a secondary-colored
 * description and a primary Reload button stacked in one column. The only part that uses
 * FeedTabViewModel is the button's click handler, which resets several view-model fields and then
 * asks it to load the feed again.
 */
package com.peltaza.app.feed.ui.feed.itemContainers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.R
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

/**
 * The view model is needed only to wire the Reload click; nothing in the layout reads it.
 */
@Composable
fun EmptyFeedContainer(viewModel: FeedTabViewModel) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Horizontal xl3 padding keeps wrapped text off the screen edges, and spacedBy puts the
        // same xl3 gap between each of the four children.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = CommonGeometry.Spacing.xl3),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Image(
                painter = painterResource(R.drawable.ic_peltaza_dog),
                contentDescription = ""
            )

            Text(
                text = stringResource(R.string.feed_empty_state_title),
                style = LocalAppTypography.current.h3Bold,
                textAlign = TextAlign.Center
            )

            // Center alignment matters for the description because it can wrap over several lines
            // inside the padded width.
            Text(
                text = stringResource(R.string.feed_empty_state_desc),
                style = LocalAppTypography.current.b2Regular,
                color = LocalCommonColors.current.text.secondary,
                textAlign = TextAlign.Center
            )

            // The click steps run in order: search state is set off, refreshState is raised, the
            // stored nextFeedUrl is cleared, and loadFeed is called last, so loadFeed runs with
            // nextFeedUrl already null.
            AppButton(
                text = "Reload",
                onClick = {
                    viewModel.updateSearchState(false)
                    viewModel.refreshState.value = true
                    viewModel.feedRepository.nextFeedUrl = null
                    viewModel.loadFeed()
                },
                style = AppButtonsDefaults.primary(),
            )
        }
    }
}
