/*
 * Makes the same question-card page-view call as NextCardTrackingFirst for the question passed in,
 * through the presenter's analytics.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse

private class NextCardTrackingSecond(
    private val presenter: CompatQuizPresenter,
    private val nextQuestion: CompatQuizQuestionsResponse.Question
) {
    fun run() = presenter.run { analytics.trackPageViewQuestionCard(nextQuestion) }
}
