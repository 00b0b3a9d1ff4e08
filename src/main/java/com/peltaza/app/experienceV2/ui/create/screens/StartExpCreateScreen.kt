/*
 * Renders the first step of the experience creation flow: an intro text block near the top and two
 * full-width buttons pinned to the bottom. On first composition it sends a single page-view
 * tracking event. The start button is enabled from the view model's canCreate state. Tapping it
 * writes a CATEGORIES navigation state into navigationLiveData and then calls canNavigate, while
 * cancel is handled entirely by the caller.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.experienceV2.ui.create.CreateExpNavState
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

@Composable
fun StartExpCreateScreen(viewModelV2: CreateExperienceViewModelV2, onCancel: () -> Unit) {
    // Collected as Compose state so the start button recomposes and changes its enabled flag
    // whenever canCreate emits a new value.
    val state = viewModelV2.canCreate.collectAsState()
    // The constant null key means this effect runs once when the screen enters composition and is
    // not relaunched on recomposition, so the page view "0" is tracked once per visit; enqueue
    // sends it asynchronously.
    LaunchedEffect(null) {
        viewModelV2.trackService.trackEvent(
            "pageview_experience_create_flow",
            mapOf("page" to "0").toJson()
        ).enqueue(TrackingRequestCallback)
    }
    // A Box lets the text column and the button column align independently (top-start and
    // bottom-center) inside the same xl6 padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(CommonGeometry.Spacing.xl6),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopStart)
                .padding(top = CommonGeometry.Spacing.xl11),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "What's an experience?",
                modifier = Modifier.fillMaxWidth(),
                color = LocalCommonColors.current.text.secondary,
                textAlign = TextAlign.Start,
                style = LocalAppTypography.current.b2Regular,
            )
            Text(
                text = "Experience is a way to chill virtually or in person. Create an activity and get some folx together.",
                modifier = Modifier.fillMaxWidth(),
                color = LocalCommonColors.current.text.primary,
                textAlign = TextAlign.Start,
                style = LocalAppTypography.current.h1Bold,
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // When the view model holds a navigation state, copy keeps its other fields and sets
            // the route and false flag. When the LiveData is null, a fresh CreateExpNavState is
            // built with the same two values. canNavigate runs only after the new value has been
            // assigned.
            AppButton(
                text = "Start an experience",
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.primary(),
                enabled = state.value,
                onClick = {
                    val nextRoute = CreateExperienceNavigationRoute.CATEGORIES
                    viewModelV2.navigationLiveData.value =
                        viewModelV2.navigationLiveData.value?.copy(nextRoute, false)
                            ?: CreateExpNavState(nextRoute, false)
                    viewModelV2.canNavigate(nextRoute)
                }
            )
            // Cancel has no enabled condition and never touches the view model; it just invokes
            // onCancel.
            AppButton(
                text = "Cancel",
                modifier = Modifier.fillMaxWidth(),
                style = AppButtonsDefaults.ghost(),
                onClick = onCancel
            )
        }
    }
}
