/*
 * Draws one full-screen, right-aligned feed tutorial step, chosen by tutorial type, with a page
 * counter, a title and, for the create-experience type only, a button that completes the tutorial.
 * Each of the three named types maps to a page total, a title string and a tracking context. Any
 * other type gets empty strings. A pageview event is sent when the step enters composition. The
 * button sends a click event, hides the tutorial through the view model's activeTutorial flag, and
 * then runs completeTutorialBody off the main thread.
 */
package com.peltaza.app.feed.ui.feed.feedContainers.tutorials

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feed.entity.FeedSectionTutorialType
import com.peltaza.app.feed.ui.tab.FeedTabViewModel
import com.peltaza.app.feed.ui.tab.completeTutorialBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
internal fun FeedTutorial(tutorialType: FeedSectionTutorialType, modifier: Modifier = Modifier, viewModel: FeedTabViewModel) {
    // Typed as Any because named types give an Int and other types give an empty string. It feeds
    // both the counter text and the "pages" tracking field, so JOIN_EXPERIENCE gives 2 in both
    // places.
    val pages: Any = when (tutorialType) {
        FeedSectionTutorialType.CREATE_EXPERIENCE -> 1
        FeedSectionTutorialType.JOIN_EXPERIENCE -> 2
        FeedSectionTutorialType.COMMUNITY -> 3
        else -> ""
    }
    // Each named type shows page 1 of its total, so COMMUNITY reads "1/3". Other types show
    // nothing, rather than "1/".
    val pageCount = when (tutorialType) {
        FeedSectionTutorialType.CREATE_EXPERIENCE -> "1/$pages"
        FeedSectionTutorialType.JOIN_EXPERIENCE -> "1/$pages"
        FeedSectionTutorialType.COMMUNITY -> "1/$pages"
        else -> ""
    }
    val title = when (tutorialType) {
        FeedSectionTutorialType.CREATE_EXPERIENCE -> stringResource(R.string.feed_create_experience_tutorial)
        FeedSectionTutorialType.JOIN_EXPERIENCE -> stringResource(R.string.feed_join_experience_tutorial)
        FeedSectionTutorialType.COMMUNITY -> stringResource(R.string.feed_community_tutorial)
        else -> ""
    }
    // Passed as the last argument of each trackEvent call below, so the pageview and click events
    // carry the same context.
    val context = when (tutorialType) {
        FeedSectionTutorialType.CREATE_EXPERIENCE -> "create_experience"
        FeedSectionTutorialType.JOIN_EXPERIENCE -> "join_experience"
        FeedSectionTutorialType.COMMUNITY -> "community"
        else -> ""
    }
    // The key is the constant null, so the event fires once each time this enters composition and
    // not on recomposition. A new tutorialType in the same composition does not send it again.
    // "page" is always "1".
    LaunchedEffect(null) {
        viewModel.trackService.trackEvent(
            "pageview_tutorial_flow",
            mapOf(
                "pages" to pages,
                "page" to "1"
            ).toJson(),
            context
        ).enqueue(TrackingRequestCallback)
    }
    // The empty clickable makes the whole filled area take taps while doing nothing with them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .clickable {  }
            .padding(vertical = CommonGeometry.Spacing.m, horizontal = CommonGeometry.Spacing.xl2),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
        horizontalAlignment = Alignment.End,
    ) {
        // A top divider is drawn for every type except CREATE_EXPERIENCE, which gets a bottom
        // divider after its button instead.
        if (tutorialType != FeedSectionTutorialType.CREATE_EXPERIENCE) {
            TutorialDivider(atTop = true)
        }
        Text(
            text = pageCount,
            color = ColorPalette.White100,
            style = LocalAppTypography.current.c1Bold
        )
        Text(
            text = title,
            color = LocalCommonColors.current.colors.lightGreenPrimary,
            style = LocalAppTypography.current.h3Bold,
            textAlign = TextAlign.End
        )
        // The click event is enqueued first, then the flag is cleared so the tutorial hides at
        // once. The completion call runs in viewModelScope on Dispatchers.IO, so it is not
        // cancelled when this composable leaves composition.
        if (tutorialType == FeedSectionTutorialType.CREATE_EXPERIENCE) {
            AppButton(
                text = stringResource(R.string.complete_tutorial),
                style = AppButtonsDefaults.secondary(size = ButtonSize.Small),
                onClick = {
                    viewModel.trackService.trackEvent(
                        "click_tutorial_flow_complete",
                        mapOf("target_action" to "0").toJson(),
                        context
                    ).enqueue(TrackingRequestCallback)
                    viewModel.activeTutorial.value = false
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.completeTutorialBody()
                    }
                }
            )
        }
        if (tutorialType == FeedSectionTutorialType.CREATE_EXPERIENCE) {
            TutorialDivider(atTop = false)
        }
    }
}

@Composable
fun TutorialDivider(atTop: Boolean) {
    // Spacing m is applied on only one side: above the line when atTop, below it otherwise.
    val tutorialHeight = CommonGeometry.Spacing.m
    // A thin vertical line, 2dp wide and 46dp tall, in the title's green.
    Divider(
        modifier = Modifier
            .padding(
                top = if (atTop) tutorialHeight else 0.dp,
                bottom = if (!atTop) tutorialHeight else 0.dp
            )
            .size(
                width = 2.dp,
                height = 46.dp,
            ),
        color = LocalCommonColors.current.colors.lightGreenPrimary
    )
}
