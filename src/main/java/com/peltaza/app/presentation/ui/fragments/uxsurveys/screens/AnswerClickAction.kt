/*
 * Binds one survey answer to a click callback, so invoking it with no arguments reports that
 * answer.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

private class AnswerClickAction(
        private val onClick: (UxSurveyResponse.Answers) -> Unit,
        private val answer: UxSurveyResponse.Answers
) : Function0<Unit> {
    override fun invoke() {
        onClick(answer)
    }
}
