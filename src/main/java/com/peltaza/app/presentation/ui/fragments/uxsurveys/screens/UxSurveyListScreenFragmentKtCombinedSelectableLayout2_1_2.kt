/*
 * Turns each string from a text field into a copy of the held answer with that string as its text
 * and passes it to onOther.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

internal class UxSurveyListScreenFragmentKtCombinedSelectableLayout2_1_2(
    private val onOther: (UxSurveyResponse.Answers) -> Unit,
    private val answer: UxSurveyResponse.Answers,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        onOther(answer.copy(text = it))
    }
}
