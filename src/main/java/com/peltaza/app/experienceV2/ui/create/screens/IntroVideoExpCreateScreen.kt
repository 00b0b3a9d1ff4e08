/*
 * Plays a bundled onboarding video full-screen in an ExoPlayer hosted through AndroidView, then
 * reveals overlay controls on a timer. IntroVideoExpCreateScreen logs a page view, builds a player
 * remembered per Context and releases it when it leaves composition. A coroutine sets two state
 * flags, the bottom call-to-action first and the skip button later, and each flag drives its own
 * AnimatedVisibility. Skip records the skip and sets the view model's skipState, while the bottom
 * button calls autoNavigate(false).
 */
package com.peltaza.app.experienceV2.ui.create.screens

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material.Text
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.button.ButtonSize
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pinned to the bottom of the enclosing Box through BoxScope.align; a headline, a subtitle and a
 * full-width button that receives onAction unchanged.
 */
@Composable
fun BoxScope.IntroVideoBottomNavigation(onAction: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = CommonGeometry.Spacing.xl6, top = CommonGeometry.Spacing.m, end = CommonGeometry.Spacing.xl6, bottom = CommonGeometry.Spacing.xl6)
            .align(Alignment.BottomCenter),
        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Find friends who truly get you!",
            modifier = Modifier.fillMaxWidth(),
            color = ColorPalette.White100,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.h2Bold
        )
        // This bottom padding adds to the spacedBy gap, so the subtitle sits further from the
        // button than from the headline.
        Text(
            text = "Create an experience and invite peeps to enjoy it together.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = CommonGeometry.Spacing.xl3),
            color = ColorPalette.White100,
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.b1Regular
        )

        AppButton(
            text = "Create my Experience",
            modifier = Modifier.fillMaxWidth(),
            style = AppButtonsDefaults.primary(),
            onClick = onAction
        )
    }
}

@Composable
fun IntroVideoExpCreateScreen(viewModel: CreateExperienceViewModelV2) {
    // The key is a constant, so the page view is sent once while the screen stays in composition,
    // not on every recomposition; enqueue hands the response to TrackingRequestCallback.
    LaunchedEffect(null) {
        viewModel.trackService.trackEvent(
            "pageview_ExperienceOnboarding_video",
            context = "pageview_ExperienceOnboarding_animation"
        ).enqueue(TrackingRequestCallback)
    }
    val coroutineScope = rememberCoroutineScope()
    // Both flags start false, so neither overlay is shown until the timer coroutine sets them.
    var showBottomNavigation by remember { mutableStateOf(false) }
    var showTopNavigation by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // VIDEO PLAYER
        val context = LocalContext.current
        // The player is rebuilt only when the Context changes; the DisposableEffect keyed on the
        // same player releases the old one.
        val player = remember(context) {

            SimpleExoPlayer.Builder(context).build().apply {
                val uri = Uri.parse("asset:///video/experience_onboarding_video_hight.mp4")

                val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))).createMediaSource(uri)

                // Passing true for resetPosition and resetState starts the asset from the
                // beginning with cleared player state.
                prepare(mediaSource, true, true)
                // Crops the frame rather than letterboxing when the video's aspect ratio differs
                // from the output surface.
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            }
        }



        // Releasing on dispose frees the player's decoders and stops playback once the screen
        // leaves composition.
        DisposableEffect(player) {
            onDispose { player.release() }
        }

        AndroidView(
            factory = { _context ->
                PlayerView(_context).apply {
                    this.player = player
                    // RESIZE_MODE_FILL stretches the video to the full view, ignoring its aspect
                    // ratio.
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                    setControllerAutoShow(false)
                    // With the controller disabled, taps show no playback controls; the update
                    // block also hides the controller on each recomposition.
                    setUseController(false)
                    // Playback starts on its own as soon as the prepared media is ready.
                    this.player?.playWhenReady = true
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view -> view.hideController() }
        )

        // Launched from the composition body: shows the bottom bar after 12s, then the skip button 3s later
        coroutineScope.launch {
            // Counted from launch, the bottom bar appears at 12 s and the skip button at 12 + 3 =
            // 15 s.
            delay(12000)
            showBottomNavigation = true
            delay(3000)
            showTopNavigation = true
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            // The skip button fades in and out at the top of the screen rather than sliding.
            AnimatedVisibility(
                visible = showTopNavigation,
                enter = fadeIn(),
                exit = fadeOut(),
                content = {
                    IntroVideoTopNavigation(onAction = {
                        viewModel.trackSkip(CreateExperienceNavigationRoute.INTRO_VIDEO)
                        viewModel.skipState.value = true
                    })
                })
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            // The bottom bar grows downward from its top edge over 300 ms and collapses over the
            // same 300 ms.
            AnimatedVisibility(
                visible = showBottomNavigation,
                enter = expandVertically(
                    animationSpec = tween(durationMillis = 300),
                    expandFrom = Alignment.Top
                ),
                exit = shrinkVertically(animationSpec = tween(durationMillis = 300)),
                content = {
                    IntroVideoBottomNavigation(onAction = {
                        viewModel.autoNavigate(false)
                    })
                })
        }
    }
}

@Composable
fun IntroVideoTopNavigation(onAction: () -> Unit) {

    Box(modifier = Modifier.fillMaxWidth()) {

        // In dark theme the ghost style is used at its default size; otherwise the primary style
        // in Small size.
        val style = if (isSystemInDarkTheme()) AppButtonsDefaults.ghost() else AppButtonsDefaults.primary(size = ButtonSize.Small)
        AppButton(
            text = "Skip",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(start = CommonGeometry.Spacing.l, top = CommonGeometry.Spacing.m, end = CommonGeometry.Spacing.l),
            style = style,
            onClick = onAction
        )
    }
}
