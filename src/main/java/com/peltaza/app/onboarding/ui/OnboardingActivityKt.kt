/*
 * Builds the onboarding screens in Compose: a three-slot layout, the full-screen and step screens
 * that fill it, and the switch from a center state to its composable. OnboardingScreen passes its
 * top, center and bottom slots to OnboardContent, and the navigation host fills the center.
 * CenterContent turns each CenterState into one composable and gives it a callback object built on
 * the view model, so user input flows back to the model. OnboardingFullScreen wraps its content in
 * the app theme and sends system back presses to the model.
 */
package com.peltaza.app.onboarding.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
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
import com.peltaza.app.onboarding.ui.center.InfoType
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
    // Only top and center carry weights, so bottom is measured first at its own height and the
    // rest is split 0.1 to 1. With all three slots, top gets about 9% (0.1/1.1) of that space and
    // center about 91%. With no top, center takes all of it.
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

        // Bottom has no Box and no weight, so it keeps its natural height and the column's start
        // alignment.
        if (bottom != null) {
            bottom()
        }
    }
}

/**
 * The activity is used only by the photo upload branch; every other branch needs just the state
 * and the view model.
 */
@Composable
internal fun CenterContent(model: OnboardingViewModel, state: CenterState?, activity: FragmentActivity) {
    // Each center reports its changes through the matching view model reference; Input and
    // InputWithTags both go to onInputChanged.
    when (state) {
        is CenterState.Info -> createInfoCenterScreen(state)
        is CenterState.Slides.FixedSlides -> FixedCenterPagerScreen(
            center = state,
            onPageSelected = CenterPagerPageChangedReference(model)
        )

        is CenterState.Slides.ScrollableSlides -> CenterPagerScreen(
            center = state,
            onPageSelected = CenterPagerPageChangedReference(model)
        )

        is CenterState.Input -> CenterInputContent(
            state,
            model.onboardingFormatProvider,
            CenterInputChangedReference(model)
        )

        is CenterState.InputWithTags -> CenterExperienceInputContent(
            state,
            model.onboardingFormatProvider,
            CenterTagsInputChangedReference(model)
        )

        is CenterState.SelectionItemsCollection -> SelectionCenterContent(
            state,
            model.onboardingFormatProvider,
            CenterCardSelectedReference(model)
        )

        is CenterState.PhotoUploadCenter ->
            PhotoUploadCenterContent(
                state,
                activity,
                model.onboardingFormatProvider,
                CenterPhotoCountAddReference(model)
            )

        is CenterState.BirthdayState ->
            DatePickerCenterContent(
                state,
                model.onboardingFormatProvider,
                CenterBirthdayChangedReference(model)
            )

        is CenterState.TagsCenterState -> TagsCenterContent(
            state,
            model.onboardingFormatProvider,
            CenterTagChoseReference(model)
        )

        is CenterState.LoaderCenterState -> CenterLoaderContent(state)
        is CenterState.BulletPointsCenterState -> BulletPointsContent(state)
        is CenterState.SliderState -> SliderCenterContent(
            state,
            model.onboardingFormatProvider,
            CenterSliderSelectedReference(model)
        )
        // Nothing to show before the first screen's center arrives.
        null -> {}
    }
}

@Composable
internal fun OnboardingFullScreen(activity: OnboardingActivity, model: OnboardingViewModel) {
    // While this is composed, system back presses go to the view model's handler instead of the
    // default back behavior.
    BackHandler(onBack = OnboardingBackPressedLambda(model))
    AppTheme {
        Column(Modifier.fillMaxSize()) {
            // The content function returns a composable, which is invoked here inside the
            // full-size column.
            OnboardingFullScreenContent(model, activity)()
        }
    }
}

@Composable
internal fun OnboardingScreen(
    model: OnboardingViewModel,
    controller: NavHostController,
    activity: OnboardingActivity
) {
    // Each slot calls a function that returns a composable, then invokes it. The navigation host
    // fills the weighted center slot, so every step it shows sits between the top and bottom
    // content.
    OnboardContent(
        top = { OnboardingScreenContent(model)() },
        center = {
            OnboardingNavHost(controller, model, activity)()
        },
        bottom = {
            OnboardingBottomDetail(model)()
        }
    )
}

@Composable
fun createInfoCenterScreen(info: CenterState.Info) {
    // Each InfoType value maps to one of three layouts; only the two inset types share a layout.
    when (info.type) {
        InfoType.INFO -> TopBottomInfoContent(center = info)
        InfoType.INFO_REVERSED -> CenterBottomInfoContent(center = info)
        // The inset types share one layout, which places the text by the type.
        InfoType.INFO_INSET,
        InfoType.INFO_INSET_REVERSED -> CenterInnerInfoContent(center = info)
    }
}
