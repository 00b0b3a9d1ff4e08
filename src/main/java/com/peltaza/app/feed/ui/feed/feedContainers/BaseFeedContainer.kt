/*
 * Stacks a section's content under an optional dimmed tutorial overlay. The outer Box reports its
 * measured pixel size into containerSize. That size is handed to content and reused to give the
 * overlay the same dimensions. The overlay fades in only when showTutorial is true and the
 * section's visibleFromTutorial is exactly false. It then shows FeedTutorial for showTutorialFor
 * when that is set.
 */
package com.peltaza.app.feed.ui.feed.feedContainers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.galmetia.design.system.ColorPalette
import com.peltaza.app.feed.entity.FeedSection
import com.peltaza.app.feed.ui.feed.feedContainers.tutorials.FeedTutorial
import com.peltaza.app.feed.ui.tab.FeedTabViewModel

@Composable
fun BaseFeedContainer(
    modifier: Modifier,
    item: FeedSection,
    content: @Composable (IntSize) -> Unit,
    showTutorial: Boolean,
    viewModel: FeedTabViewModel
) {
    // Starts at zero, so content and overlay first see IntSize.Zero until onSizeChanged reports
    // the real size and triggers a recomposition.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    val tutorialType = item.showTutorialFor
    Box(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { containerSize = it }
    ) {
        // Drawn before the overlay so the overlay, later in the same Box, sits on top.
        content(containerSize)
        // The == false check means a null visibleFromTutorial hides the overlay just like true
        // does.
        AnimatedVisibility(
            visible = showTutorial && item.visibleFromTutorial == false,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Converts containerSize pixels to dp, e.g. 300 px at density 2.0 becomes 150 dp.
            val density = LocalDensity.current
            Box(
                modifier = Modifier
                    .size(
                        width = density.run { containerSize.width.toDp() },
                        height = density.run { containerSize.height.toDp() }
                    )
                    // swallows taps so they don't reach the content underneath
                    .clickable {}
                    .background(ColorPalette.Black64)
            ) {
                // With no tutorial type, the dim layer still appears but stays empty.
                tutorialType?.let { FeedTutorial(it, viewModel = viewModel) }
            }
        }
    }
}
