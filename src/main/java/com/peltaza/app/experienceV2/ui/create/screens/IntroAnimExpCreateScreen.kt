/*
 * Plays a full-screen intro animation for creating an experience, choosing a light or dark Lottie
 * asset from the system theme, then reveals a button to continue. On first composition it logs a
 * pageview event through the view model's trackService. A coroutine waits a fixed time and then
 * sets a remembered flag, which AnimatedVisibility reads to expand the bottom button. Clicking the
 * button hands control back to the view model through autoNavigate.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IntroAnimExpCreateScreen(
    viewModelV2: CreateExperienceViewModelV2
) {
    // Track pageview event for experience onboarding animation
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs once when the screen enters composition, not on
        // recompositions. The context is only set when the view model reports fromOnBoarding, and
        // is null otherwise.
        viewModelV2.trackService.trackEvent(
            "pageview_ExperienceOnboarding_animation",
            context = if (viewModelV2.fromOnBoarding) "pageview_registrationWhatAreYouLookingFor" else null
        ).enqueue(TrackingRequestCallback)
    }
    
    val coroutineScope = rememberCoroutineScope()

    // Starts false and is only set to true here, so the button is hidden until the delay finishes.
    val showBottomNavigation = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalCommonColors.current.background.primary),
        contentAlignment = Alignment.TopStart
    ) {
        
        val dark = isSystemInDarkTheme()
        // Changing the system theme recomposes with the other asset path, so that composition is
        // loaded instead.
        val lottieFile = if (dark) "lottie/experience_intro_dark.json" else "lottie/experience_intro_light.json"
        val composition by rememberLottieComposition(LottieCompositionSpec.Asset(lottieFile))
        // The composition is null until the asset loads. Progress runs from 0 to 1, and
        // LottieAnimation draws that frame.
        val progress by animateLottieCompositionAsState(composition)

        LottieAnimation(
            composition = composition,
            progress = progress,
            modifier = Modifier.fillMaxSize()
        )

        // Reveal the button once the intro animation has had time to play
        coroutineScope.launch {
            // The delay is 14000 ms, which is 14 seconds, counted from when this launch runs.
            delay(14000)
            showBottomNavigation.value = true
        }

        
        // Box stacks its children, so this bottom-aligned box sits over the animation. It is
        // padded xl6 on the start, end and bottom sides, and m on the top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.xl6, Spacing.m, Spacing.xl6, Spacing.xl6)
                .align(Alignment.BottomCenter)
        ) {
            // Entering expands from the top edge over 300 ms.
            AnimatedVisibility(
                visible = showBottomNavigation.value,
                enter = expandVertically(animationSpec = tween(300), expandFrom = Alignment.Top),
                exit = shrinkVertically(animationSpec = tween(300))
            ) {
                AppButton(
                    text = "Explore",
                    style = AppButtonsDefaults.primary(),
                    onClick = {
                         viewModelV2.autoNavigate(isBackState = false)
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

    }
}
