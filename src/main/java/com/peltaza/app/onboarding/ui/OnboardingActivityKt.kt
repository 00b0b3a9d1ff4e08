package com.peltaza.app.onboarding.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.onboarding.ui.center.BulletPointsContent
import com.peltaza.app.onboarding.ui.center.CenterBottomInfoContent
import com.peltaza.app.onboarding.ui.center.CenterExperienceInputContent
import com.peltaza.app.onboarding.ui.center.CenterInnerInfoContent
import com.peltaza.app.onboarding.ui.center.CenterInputContent
import com.peltaza.app.onboarding.ui.center.CenterLoaderContent
import com.peltaza.app.onboarding.ui.center.CenterPagerScreen
import com.peltaza.app.onboarding.ui.center.CenterState
import com.peltaza.app.onboarding.ui.center.DatePickerCenterContent
import com.peltaza.app.onboarding.ui.center.FixedCenterPagerScreen
import com.peltaza.app.onboarding.ui.center.PhotoUploadCenterContent
import com.peltaza.app.onboarding.ui.center.SelectionCenterContent
import com.peltaza.app.onboarding.ui.center.SliderCenterContent
import com.peltaza.app.onboarding.ui.center.TagsCenterContent
import com.peltaza.app.onboarding.ui.center.TopBottomInfoContent

@Composable
fun OnboardContent(
    top: @Composable (() -> Unit)? = null,
    center: @Composable (() -> Unit),
    bottom: @Composable (() -> Unit)? = null
) {
    // Only top and center carry weights, so bottom is measured at its own height first and the
    // rest is split 0.1 to 1. With all three present, top gets about 9% of that space and center
    // about 91%; without top, center takes all of it.
    Column(
        modifier = Modifier.background(LocalCommonColors.current.background.primary),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (top != null) {
            Box(modifier = Modifier.weight(0.1f), contentAlignment = Alignment.TopStart) {
                top()
            }
        }

        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            center()
        }

        // Bottom is not wrapped in a weighted Box, so it keeps its own height and sits below the
        // center.
        if (bottom != null) {
            bottom()
        }
    }
}

@Composable
private fun CenterContent(model: OnboardingViewModel, state: CenterState, activity: FragmentActivity) {
    // Input and InputWithTags both report under INPUT_TAG_KEY, so they write to the same stored
    // value.
    when (state) {
        is CenterState.Info -> createInfoCenterScreen(state)
        is CenterState.Slides.FixedSlides -> FixedCenterPagerScreen(
            state = state,
            onPageChanged = model::onPagerPageChanged
        )

        is CenterState.Slides.ScrollableSlides -> CenterPagerScreen(
            state = state,
            onPageChanged = model::onPagerPageChanged
        )

        is CenterState.Input -> CenterInputContent(
            state,
            model.onboardingFormatProvider
        ) { model.onInputWithTagsValueChanged(INPUT_TAG_KEY, it) }

        is CenterState.InputWithTags -> CenterExperienceInputContent(
            state,
            model.onboardingFormatProvider
        ) { model.onInputWithTagsValueChanged(INPUT_TAG_KEY, it) }

        is CenterState.SelectionItemsCollection -> SelectionCenterContent(
            state,
            model.onboardingFormatProvider
        ) { selectedItem -> model.updateSelectedItems(selectedItem) }

        is CenterState.PhotoUploadCenter ->
            PhotoUploadCenterContent(
                uploadPhotoCenterState = state,
                activity,
                imageLoader = model.onboardingFormatProvider
            ) { index ->
                model.removePhotoUpload(index)
            }

        is CenterState.BirthdayState ->
            DatePickerCenterContent(
                birthdayState = state,
                imageLoader = model.onboardingFormatProvider
            ) { date ->
                model.updateBirthdate(date)
            }

        is CenterState.TagsCenterState -> TagsCenterContent(
            state,
            model.onboardingFormatProvider,
        ){ selectedItem -> model.updateTagsItems(selectedItem) }

        is CenterState.LoaderCenterState -> CenterLoaderContent(loaderState = state)
        is CenterState.BulletPointsCenterState -> BulletPointsContent(state = state)
        is CenterState.SliderState -> SliderCenterContent(
            state,
            model.onboardingFormatProvider
        ) { sliderValue -> model.updateSliderValue(sliderValue) }
    }
}

@Composable
private fun OnboardingFullScreen(activity: OnboardingActivity, model: OnboardingViewModel) {
    // Back presses go to the view model instead of the default back handling, so the model decides
    // between stepping back and leaving.
    BackHandler { model.onBackClicked() }
    AppTheme {
        Column(Modifier.fillMaxSize()) {
            model.uiState.collectAsState().value.apply {
                // rememberNavController keeps the same controller across recompositions triggered
                // by new uiState values.
                OnboardingScreen(model, rememberNavController(), activity)
            }
        }
    }
}

@Composable
private fun OnboardingScreen(
    model: OnboardingViewModel,
    controller: NavHostController,
    activity: OnboardingActivity
) {
    OnboardContent(
        top = {
            TopContent(
                state = model, onBackClicked = { model.onBackClicked() }
            )
        },
        center = {
            NavHost(navController = controller, startDestination = "onboarding") {
                composable("onboarding") {
                    // The state is collected again inside the destination so the center follows
                    // each uiState emission on its own.
                    CenterContent(model, model.uiState.collectAsState().value.center, activity)
                }
            }
        },
        bottom = {
            BottomContent(
                state = model,
                onContinueClicked = model::onContinueClicked,
                onSkipClicked = model::onSkipClicked
            )
        }
    )
}

@Composable
fun createInfoCenterScreen(info: CenterState.Info) {
    when (info.type) {
        InfoType.TOP_STATE -> TopBottomInfoContent(info = info)
        InfoType.LOADER_STATE -> CenterBottomInfoContent(info = info)
        // These two info types share one layout.
        InfoType.INNER_CONTENT_STATE,
        InfoType.PHOTO_LOCK_INFO_STATE -> CenterInnerInfoContent(info = info)
    }
}
