/*
 * Carries the required and additional question lists, reusing
 * CompatQuizQuestionsResponse.Question; either list may be null, and validate always accepts.
 */
package com.peltaza.app.compatibility.domain

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel

import java.util.ArrayList

@Keep
data class CompatQuizEditResponse(

    var required: ArrayList<CompatQuizQuestionsResponse.Question>? = null,

    var additional: ArrayList<CompatQuizQuestionsResponse.Question>? = null,

    ) : BaseModel() {
    override fun validate(): Boolean = true
}
