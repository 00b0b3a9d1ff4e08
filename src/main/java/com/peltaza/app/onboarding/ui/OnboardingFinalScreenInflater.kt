/*
 * Builds the final onboarding view from the FinalScreen navigation state, always with Gender.NONE,
 * using the given context.
 */
package com.peltaza.app.onboarding.ui

import android.content.Context
import android.view.View

import androidx.compose.runtime.State

import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.regflow.constructor.ui.view.RegmasterFinalView

internal class OnboardingFinalScreenInflater(
    private val state: State<OnboardingViewModel.Navigation?>,
) : (Context) -> View {
    override operator fun invoke(context: Context): View {
        // The state is read on every call; this throws for any other state, including null.
        val finalScreen = (state.value as OnboardingViewModel.Navigation.FinalScreen).final
        val builder = RegmasterFinalView.Builder()
        builder.finalScreen = finalScreen
        builder.gender = Gender.NONE
        return builder.buildInflatedView(context)
    }
}
