/*
 * Shows the closing screen of experience creation, with an illustration and two centred lines of
 * text in the middle and action buttons pinned to the bottom. The view model's fromOnBoarding flag
 * decides which buttons appear and whether the primary button shows a spinner. Each button reports
 * the choice to the caller through onExit, with true for Explore and false for viewing the new
 * experience.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.R
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

@Composable
fun FinalExpCreateScreen(
    viewModelV2: CreateExperienceViewModelV2,
    onExit: (Boolean) -> Unit
) {
    // Set once Explore is tapped and never reset here; because it uses remember rather than
    // rememberSaveable, it starts false again after a configuration change.
    val showAnimation = remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(CommonGeometry.Spacing.xl6)
    ) {
        // Centred inside the Box, while the button column below is aligned to the bottom, so the
        // two can overlap on very short screens.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Image(
                modifier = Modifier.size(CommonGeometry.Size.xl16)
                    .padding(bottom = CommonGeometry.Spacing.xl6),
                painter = painterResource(R.drawable.peltaza_dog),
                contentDescription = "",
            )

            Text(
                text = "A new experience? Sweet!",
                modifier = Modifier.padding(bottom= CommonGeometry.Spacing.xl3),
                color = LocalCommonColors.current.text.primary,
                style = LocalAppTypography.current.h1Bold,
                textAlign = TextAlign.Center,
            )

            Text(
                text = "You rules are rules. We’ll review then hit you back",
                color = LocalCommonColors.current.text.secondary,
                style = LocalAppTypography.current.b2Regular,
                textAlign = TextAlign.Center,
            )
        }


        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.Start
        ) {
            // Example: with fromOnBoarding true, a tap disables the button and shows loading; with
            // it false, the tap only disables it and no spinner appears.
            AppButton(
                "Go to Explore",
                loading = showAnimation.value && viewModelV2.fromOnBoarding,
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                enabled = !showAnimation.value,
                onClick = remember(onExit, showAnimation) {
                    {
                        // The callback runs before the state flips, so the button is disabled only
                        // after the caller has been told.
                        onExit(true)
                        showAnimation.value = true
                    }
                }
            )

            // The second button is hidden during onboarding. It is never disabled by
            // showAnimation, so it stays tappable after Explore is pressed.
            if (!viewModelV2.fromOnBoarding) {
                AppButton(
                    "View my experience",
                    modifier = Modifier.fillMaxWidth(),
                    style = AppButtonsDefaults.secondary(),
                    onClick = remember(onExit) {
                        {
                            // False tells the caller to open the created experience instead of
                            // Explore.
                            onExit(false)
                        }
                    }
                )
            }
        }
    }

}
