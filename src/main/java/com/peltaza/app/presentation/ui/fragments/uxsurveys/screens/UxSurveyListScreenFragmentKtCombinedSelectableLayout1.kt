/*
 * Binds one answer to a click callback, giving a no-argument action that passes that same answer
 * on every call.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

internal class UxSurveyListScreenFragmentKtCombinedSelectableLayout1(
    private val onClick: (UxSurveyResponse.Answers) -> Unit,
    private val answer: UxSurveyResponse.Answers,
) : Function0<Unit> {
    override fun invoke() {
        onClick(answer)
    }
}
