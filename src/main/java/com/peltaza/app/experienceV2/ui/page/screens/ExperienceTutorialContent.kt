/*
 * Shows a tutorial overlay as an item in a lazy list while the view model's tutorialState holds
 * any value other than -1, fading in and out. When it appears it sends a page-view tracking event.
 * It then draws a dimmed, tap-blocking box with a step label, the tutorial text, a completion
 * button and a short vertical line. The view model supplies both the visibility state and the
 * tracking service. The completion button logs a click event before calling completeTutorial, and
 * the overlay hides only once tutorialState emits -1.
 */
package com.peltaza.app.experienceV2.ui.page.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.ui.page.ExperiencePageViewModelV2

/**
 * The LazyItemScope receiver is required because fillParentMaxHeight sizes against the enclosing
 * lazy list's viewport.
 */
@Composable
fun LazyItemScope.ExperienceTutorialContent(
    viewModel: ExperiencePageViewModelV2
) {
    // Every state value except -1 shows the overlay, so 0 and any positive value both count as
    // visible.
    AnimatedVisibility(
        visible = viewModel.tutorialState.collectAsState().value != -1,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The constant key runs the effect once per entry into composition. Because
        // AnimatedVisibility removes its content after fading out, each reappearance logs another
        // page view.
        LaunchedEffect(null) {
            // The properties map is serialised to a JSON string, and enqueue passes the result to
            // TrackingRequestCallback instead of blocking composition.
            viewModel.trackService.trackEvent(
                "pageview_tutorial_flow",
                mapOf(
                    "pages" to "2",
                    "page" to "2"
                ).toJson(),
                "join_experience"
            ).enqueue(TrackingRequestCallback)
        }
        // The box height is 0.65 of the list's viewport, so on an 800dp-tall list the box is
        // 520dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillParentMaxHeight(fraction = 0.65f)
                // Empty handler keeps taps from reaching the content underneath
                .clickable {}
                .background(ColorPalette.Black64),
            contentAlignment = Alignment.BottomCenter
        ) {
            // End alignment right-aligns the label, text, button and line inside the padded
            // column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {}
                    .padding(horizontal = Spacing.xl6, vertical = Spacing.m),
                verticalArrangement = Arrangement.spacedBy(Spacing.xl3),
                horizontalAlignment = Alignment.End
            ) {
                // The hardcoded "2/2" matches the "pages" and "page" values in the tracking event,
                // so changing the step count means updating both.
                Text(
                    text = "2/2",
                    style = LocalAppTypography.current.c1Bold,
                    color = ColorPalette.White100
                )
                Text(
                    text = stringResource(R.string.experience_tutorial),
                    style = LocalAppTypography.current.h3Bold,
                    color = LocalCommonColors.current.colors.lightGreenPrimary,
                    textAlign = TextAlign.End
                )
                // The click event is enqueued before completeTutorial runs, so it is sent even if
                // completion hides this overlay straight away.
                AppButton(
                    text = stringResource(R.string.complete_tutorial),
                    style = AppButtonsDefaults.secondary(ButtonSize.Small),
                    onClick = {
                        viewModel.trackService.trackEvent(
                            "click_tutorial_flow_complete",
                            mapOf(
                                "target_action" to "0"
                            ).toJson(),
                            "join_experience"
                        ).enqueue(TrackingRequestCallback)
                        viewModel.completeTutorial()
                    },
                )

                // Sizing the divider to 2dp wide and 46dp tall turns it into a short vertical line
                // under the button.
                Divider(
                    color = LocalCommonColors.current.colors.lightGreenPrimary,
                    modifier = Modifier
                        .size(width = 2.dp, height = 46.dp)
                )
            }
        }
    }
}
