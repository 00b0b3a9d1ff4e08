/*
 * Orders quiz questions by isRequired alone, putting required questions before optional ones.
 */
package com.peltaza.app.compatibility.presentation.quiz.mvp

import com.peltaza.app.compatibility.domain.CompatQuizQuestionsResponse
import kotlin.comparisons.compareValues

private class RequiredFirstComparator :
    Comparator<CompatQuizQuestionsResponse.Question> {
    /**
     * Negation maps required to false, and false sorts before true, so required versus optional
     * gives a negative value; equal status gives 0.
     */
    override fun compare(
        o1: CompatQuizQuestionsResponse.Question,
        o2: CompatQuizQuestionsResponse.Question
    ): Int = compareValues(!o1.isRequired, !o2.isRequired)
}
