/*
 * Handles each edit of the free-text field: onValueChange gets every value, but a 121-character
 * value leaves textState holding the previous text.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.MutableState

internal class UxSurveyListScreenFragmentKtOtherSurveyOption3_1(
    private val onValueChange: (String) -> Unit,
    private val textState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        onValueChange(value)
        // The displayed text is capped at 120 characters
        if (value.length <= 120) {
            textState.value = value
        }
    }
}
