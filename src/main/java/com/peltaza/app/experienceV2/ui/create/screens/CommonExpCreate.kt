/*
 * Shows a sheet of numbered example texts for the experience creation flow, picking description or
 * name placeholders from the view model's settings LiveData by navigation route.
 * ExamplesBottomSheet logs one tracking event on entry, maps each placeholder into an
 * ExampleCreateItem entity, and renders each through the ExampleCreateItem composable, which
 * stacks a secondary-colored title over the text.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.experienceV2.entity.create.ExampleCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceNavigationRoute
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2

/**
 * Renders one example and takes the entity type of the same name, so the two-argument calls below
 * build entities while the one-argument call reaches this composable.
 */
@Composable
fun ExampleCreateItem(item: ExampleCreateItem) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.xl),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = item.title,
            color = LocalCommonColors.current.text.secondary,
            textAlign = TextAlign.Start,
            style = LocalAppTypography.current.b2Medium
        )
        Text(
            text = item.description,
            textAlign = TextAlign.Start,
            style = LocalAppTypography.current.h3Medium
        )
    }
}

@Composable
fun ExamplesBottomSheet(title: String,route:CreateExperienceNavigationRoute, viewModel: CreateExperienceViewModelV2) {
    // The constant key makes the event fire once each time the sheet enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        viewModel.trackService.trackEvent("click_experience_create_showExamples")
            .enqueue(
                TrackingRequestCallback
            )
    }
    // Null until the LiveData holds a value, which leaves the examples list empty.
    val dataList = viewModel.experienceSettingsLiveData.observeAsState().value

    // Titles are one-based, so placeholders ["a", "b"] become "Example 1" and "Example 2". Any
    // route other than DESCRIBE_EXAMPLES uses name placeholders, and a missing settings object or
    // list gives an empty list.
    val examples = if (route == CreateExperienceNavigationRoute.DESCRIBE_EXAMPLES) dataList?.placeholders?.description?.mapIndexed { index, item ->
        ExampleCreateItem("Example ${index+1}", item)
    } ?: emptyList() else dataList?.placeholders?.name?.mapIndexed { index, item ->
        ExampleCreateItem("Example ${index+1}", item)
    } ?: emptyList()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Spacing.xl6),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = LocalAppTypography.current.b1Medium,
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.xl),
            verticalArrangement = Arrangement.spacedBy(Spacing.xl12),
            horizontalAlignment = Alignment.Start
        ) {
            examples.forEach {
                ExampleCreateItem(it)
            }
        }
    }
}
