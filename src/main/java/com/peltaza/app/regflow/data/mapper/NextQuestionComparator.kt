package com.peltaza.app.regflow.data.mapper

import com.peltaza.app.regflow.data.remote.BaseQuestion

// Puts the question whose id equals nextQuestionId before all others.
internal class NextQuestionComparator(private val nextQuestionId: Long?) : Comparator<BaseQuestion> {
    override fun compare(o1: BaseQuestion, o2: BaseQuestion): Int {
        // false sorts before true, so the matching question ranks first and all others compare
        // equal; a null nextQuestionId matches questions with a null id.
        return compareValues(o1.id != nextQuestionId, o2.id != nextQuestionId)
    }
}
