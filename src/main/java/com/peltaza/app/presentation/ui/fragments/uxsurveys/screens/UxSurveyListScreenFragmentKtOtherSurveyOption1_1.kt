/*
 * Focus listener that calls onOpen whenever a focus change reports the field as focused; losing
 * focus does nothing.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.ui.focus.FocusState

internal class UxSurveyListScreenFragmentKtOtherSurveyOption1_1(
    private val onOpen: () -> Unit,
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        if (state.isFocused) {
            onOpen()
        }
    }
}
