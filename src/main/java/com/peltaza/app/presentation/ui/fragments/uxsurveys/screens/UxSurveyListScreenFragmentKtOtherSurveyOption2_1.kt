/*
 * Focus listener that asks the software keyboard to show whenever the field or a child has focus;
 * with no controller nothing happens.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class UxSurveyListScreenFragmentKtOtherSurveyOption2_1(
    private val keyboardController: SoftwareKeyboardController?,
) : Function1<FocusState, Unit> {
    override fun invoke(state: FocusState) {
        if (state.hasFocus) {
            keyboardController?.show()
        }
    }
}
