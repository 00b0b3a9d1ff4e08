/*
 * Shows a card offering the beginner feed tutorial, with a picture, a title, a subtitle and two
 * buttons. A page-view event is logged when the card appears. "Start tutorial" logs a click and
 * points the feed scroll at the first section linked to the current tutorial type, then turns the
 * tutorial on and calls onAction after a short pause. "Skip" logs a click, turns the tutorial off,
 * clears the repository's tutorial type, sends the skip request on the IO dispatcher and calls
 * onAction at once. All shared state lives in the view model.
 */
package com.peltaza.app.feed.ui.feed.feedContainers.tutorials

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.CommonGeometry.Size
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feed.entity.FeedSectionTutorialType
import com.peltaza.app.feed.entity.FeedTutorialType
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.peltaza.app.feed.ui.tab.skipTutorialBody
import com.peltaza.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun FeedStartTutorialContainer(
    viewModel: FeedTabViewModel,
    onAction: () -> Unit
) {
    // This scope is tied to the card's composition, so the delayed start job is cancelled if the
    // card leaves composition before the delay ends.
    val scope = rememberCoroutineScope()

    // Because it is keyed on Unit, the page view is logged once each time the card enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.trackService.trackEvent("pageview_tutorialPromo")
            .enqueue(TrackingRequestCallback)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.xl6),
        verticalArrangement = Arrangement.spacedBy(Spacing.xl3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.peltaza_dog),
            contentDescription = "",
            modifier = Modifier
                .size(Size.xl14),
        )
        Text(
            text = "Do you wanna to complete beginners tutorial",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.h2Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "We show you our key features and tell you a little about them",
            color = LocalCommonColors.current.text.primary,
            style = LocalAppTypography.current.b1Medium,
            textAlign = TextAlign.Center,
        )
        AppButton(
            text = "Start tutorial",
            modifier = Modifier.fillMaxWidth(),
            style = AppButtonsDefaults.primary(),
            onClick = {
                viewModel.trackService.trackEvent("app_click_tutorialPromo_continue")
                    .enqueue(TrackingRequestCallback)

                // Scroll the feed to the first section that belongs to the active tutorial
                viewModel.feedLiveData.value?.let { feeds ->
                    val feedGoodWork = if (viewModel.feedRepository.feedTutorialType == FeedTutorialType.COMMUNITIES) {
                        feeds.firstOrNull { it.tutorial == FeedSectionTutorialType.COMMUNITY }
                    } else {
                        // Any tutorial type other than COMMUNITIES, including null, targets the
                        // first join-experience or create-experience section.
                        feeds.firstOrNull { it.tutorial == FeedSectionTutorialType.JOIN_EXPERIENCE || it.tutorial == FeedSectionTutorialType.CREATE_EXPERIENCE }
                    }

                    // If no section matched, feedGoodWork is null, so indexOf returns -1.
                    val index = feeds.indexOf(feedGoodWork)
                    // With no match, the scroll target keeps its previous value.
                    if (index != -1) {
                        // For example, a matching section at position 3 sets the scroll target to
                        // 3.
                        viewModel.feedScrollStateFlow.value = index
                    }
                }
                scope.launch {
                    // The tutorial is activated and onAction runs 150 ms after the scroll target
                    // is set, not in the same click handler pass.
                    delay(150)
                    viewModel.activeTutorial.value = true
                    onAction()
                }
            }
        )

        // Unlike Start, this path has no delay and calls onAction right after launching the skip
        // request.
        AppButton(
            text = "Skip",
            modifier = Modifier.fillMaxWidth(),
            style = AppButtonsDefaults.ghost(),
            onClick = {
                viewModel.trackService.trackEvent("app_click_tutorialPromo_close")
                    .enqueue(TrackingRequestCallback)

                viewModel.activeTutorial.value = false
                viewModel.feedRepository.feedTutorialType = null

                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // This runs in viewModelScope rather than the card's scope, so the request is
                    // not tied to the card staying in composition after onAction.
                    viewModel.skipTutorialBody()
                }

                onAction()
            }
        )
    }
}
