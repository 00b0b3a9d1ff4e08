/*
 * Shows the final step of the group chat tutorial as a dimmed full-screen overlay whenever the
 * view model's tutorial state is anything but -1. The overlay logs a page view when it appears and
 * stacks a pointer line, a step counter, the tutorial text and a finish button against the right
 * edge. The button records analytics first and then hands control to the view model's
 * completeTutorial.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.ui.GroupChatViewModel

/**
 * Reads everything it needs from the view model, so it holds no state of its own.
 */
@Composable
fun ChatTutorialContent(viewModel: GroupChatViewModel) {
    // collectAsState recomposes on each emission, so any value other than -1, such as 0 or 2,
    // keeps the overlay shown with a fade.
    AnimatedVisibility(
        visible = viewModel.chatTutorialState.collectAsState().value != -1,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The constant key starts the effect once each time the content enters composition.
        // AnimatedVisibility removes hidden content, so the page view is logged again whenever the
        // overlay reappears.
        LaunchedEffect(key1 = null) {
            // The fixed "pages" and "page" values of 3 describe the last of three pages and match
            // the "3/3" label below.
            viewModel.analytics.trackService.trackEvent(
                "pageview_tutorial_flow",
                mapOf("pages" to "3", "page" to "3").toJson(),
                "community"
            ).enqueue(TrackingRequestCallback)
        }
        // Empty click handlers keep taps from reaching the content beneath the overlay
        Box(
            modifier = Modifier.fillMaxSize().clickable() { }.background(color = ColorPalette.Black64),
            contentAlignment = Alignment.TopCenter
        ) {
            // The inner clickable sits after the 138 dp top padding, so the gap above the column
            // is not part of its tap area, while the spacing padding after it is.
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 138.dp).clickable() { }.padding(
                    horizontal = CommonGeometry.Spacing.xl6,
                    vertical = CommonGeometry.Spacing.m
                ),
                verticalArrangement = Arrangement.spacedBy(space = CommonGeometry.Spacing.xl3),
                horizontalAlignment = Alignment.End
            ) {
                // A 2 by 46 dp size turns the divider into a short vertical line drawn above the
                // step counter.
                Divider(
                    modifier = Modifier.padding(bottom = CommonGeometry.Spacing.m).size(width = 2.dp, height = 46.dp),
                    color = LocalCommonColors.current.colors.lightGreenPrimary
                )
                Text(
                    text = "3/3",
                    color = ColorPalette.White100,
                    style = LocalAppTypography.current.c1Bold
                )
                Text(
                    text = stringResource(id = R.string.chat_tutorial),
                    color = LocalCommonColors.current.colors.lightGreenPrimary,
                    textAlign = TextAlign.End,
                    style = LocalAppTypography.current.h3Bold
                )
                // The completion is sent to analytics with the argument 0 before completeTutorial
                // runs.
                AppButton(
                    text = stringResource(id = R.string.complete_tutorial),
                    style = AppButtonsDefaults.secondary(ButtonSize.Small),
                    onClick = {
                        viewModel.analytics.trackCompleteTutorial(0)
                        viewModel.completeTutorial()
                    }
                )
            }
        }
    }
}
