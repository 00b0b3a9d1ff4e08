/*
 * Shows a dialog that asks why the user is putting off creating an experience and lists the skip
 * reasons found in the view model's experience settings. Picking a reason does four things: it
 * tracks the choice, passes the reason's id to sendSkip, swaps the question for a thank-you view,
 * and calls doExit two seconds later. Dismissing the dialog only clears the view model's
 * skipState. SkipExpCreateScreen owns that flow, while SkipOptionItem draws one reason row and
 * reports its id upward through onSelect.
 */
package com.peltaza.app.experienceV2.ui.create.screens

import com.peltaza.app.common.utils.toJson
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.common.clickableSingle
import com.galmetia.design.system.selection.AppRadioButton
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.experienceV2.entity.create.SkipExpCreateItem
import com.peltaza.app.experienceV2.ui.create.CreateExperienceViewModelV2
import com.peltaza.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SkipExpCreateScreen(viewModelV2: CreateExperienceViewModelV2, doExit: () -> Unit) {
    // The key is a constant, so the effect runs once when the screen enters composition and the
    // page view is tracked once per showing rather than on each recomposition.
    LaunchedEffect("") {
        viewModelV2.trackService.trackEvent(
            "pageview_question"
        ).enqueue(TrackingRequestCallback)
    }
    val coroutineScope = rememberCoroutineScope()
    val experienceSettings = viewModelV2.experienceSettingsLiveData.observeAsState()
    // Because remember has no keys, the list is built only from the settings value present at
    // first composition, and later LiveData values do not rebuild it. If that value or its
    // skipOptions is null, activityItems is null and no rows are shown.
    val activityItems = remember {
        experienceSettings.value?.skipOptions?.map {
            SkipExpCreateItem(
                id = it.id,
                title = it.title
            )
        }
    }
    // This flag switches the dialog body from the question to the thank-you view, and it flips
    // before any tracking or network work starts.
    val isSkipped = remember {
        mutableStateOf(false)
    }

    // A back press or an outside tap only resets skipState here; it calls neither sendSkip nor
    // doExit.
    Dialog(
        onDismissRequest = {
            viewModelV2.skipState.value = false
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = ColorPalette.Gray1000,
                    shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl3)
                )
                .padding(
                    start = CommonGeometry.Spacing.m,
                    end = CommonGeometry.Spacing.m,
                    top = CommonGeometry.Spacing.xl6,
                    bottom = CommonGeometry.Spacing.m
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The thank-you branch replaces the whole question, so after a choice no other option
            // can be tapped.
            if (isSkipped.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center),
                        verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.l),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.peltaza_dog),
                            contentDescription = "",
                            modifier = Modifier
                                .size(44.dp, 42.dp)
                        )
                        Text(
                            modifier = Modifier
                                .fillMaxWidth(),
                            text = "Thank you!",
                            color = LocalCommonColors.current.accent.primary,
                            style = LocalAppTypography.current.h2Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = "Quick question:",
                    color = LocalCommonColors.current.text.primary,
                    style = LocalAppTypography.current.c1Regular,
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = CommonGeometry.Spacing.xl6),
                    text = "Why do you want to try it later?",
                    color = LocalCommonColors.current.accent.primary,
                    style = LocalAppTypography.current.h2Bold,
                    textAlign = TextAlign.Center
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Inside this loop, `it` is the SkipExpCreateItem being drawn, but in the
                    // onSelect lambda below `it` is the Long id that SkipOptionItem passes back.
                    activityItems?.forEach {
                        SkipOptionItem(it,
                            onSelect = {
                                isSkipped.value = true
                                coroutineScope.launch {
                                    // The payload maps "selected" to the chosen id, so picking the
                                    // option with id 3 tracks a map of selected to 3, turned into
                                    // JSON by toJson.
                                    viewModelV2.trackService.trackEvent(
                                        "click_question_choice",
                                        data = mapOf(
                                            "selected" to it
                                        ).toJson(),
                                        context = "Onboarding"
                                    ).enqueue(TrackingRequestCallback)
                                    // sendSkip receives the same id that was tracked, including 0
                                    // for an option with no id.
                                    viewModelV2.sendSkip(it)
                                    // Keep the thank-you message on screen before closing
                                    delay(2000L)
                                    doExit.invoke()
                                }
                            })
                    }
                }
            }
        }
    }
}

@Composable
fun SkipOptionItem(option: SkipExpCreateItem, onSelect: (Long) -> Unit) {
    // Each row keeps its own selection flag and nothing clears it, so the rows do not form a
    // shared radio group.
    val isSelected = remember {
        mutableStateOf(false)
    }
    // The callback is rebuilt whenever one of these keys changes. onSelect is a new lambda on each
    // recomposition of the parent, so in practice the callback follows the parent's latest
    // onSelect.
    val onClick = remember(
        isSelected,
        onSelect,
        option
    ) {
        fun() {
            isSelected.value = true
            // A null id falls back to 0L, so options without an id all report 0.
            onSelect.invoke(option.id ?: 0L)
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = ColorPalette.Gray900,
                shape = RoundedCornerShape(CommonGeometry.BorderRadius.xl)
            )
            .clickableSingle(
                onClick = onClick
            )
            .padding(
                horizontal = CommonGeometry.Spacing.xl3,
                vertical = CommonGeometry.Spacing.l
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier
                .weight(1f),
            text = option.title ?: "",
            color = ColorPalette.White100,
            style = LocalAppTypography.current.b2Regular
        )
        // The radio only shows this row's own isSelected flag, which SkipOptionItem sets inside
        // onClick.
        AppRadioButton(
            selected = isSelected.value,
            onClick = onClick
        )
    }
}
