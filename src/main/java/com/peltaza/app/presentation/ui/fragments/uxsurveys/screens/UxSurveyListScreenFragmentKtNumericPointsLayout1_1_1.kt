/*
 * Selection action for one answer: it first passes the answer to onClick, then stores its text, or
 * an empty string when null, as the shared selected value.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.MutableState
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

internal class UxSurveyListScreenFragmentKtNumericPointsLayout1_1_1(
    private val onClick: (UxSurveyResponse.Answers) -> Unit,
    private val answer: UxSurveyResponse.Answers,
    private val state: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        onClick(answer)
        state.value = answer.text ?: ""
    }
}
