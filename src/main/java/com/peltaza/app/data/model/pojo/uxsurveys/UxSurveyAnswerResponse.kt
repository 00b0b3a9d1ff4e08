/*
 * Maps a survey id and its answer list to and from JSON through Gson field names. Answers match by
 * screen and answer ids only, so hash sets and lookups treat differently worded copies of one
 * choice as the same answer.
 */
package com.peltaza.app.data.model.pojo.uxsurveys

import com.google.gson.annotations.SerializedName

class UxSurveyAnswerResponse(
    @SerializedName("survey_id") val surveyId: Int,
    @SerializedName("answers") val answers: ArrayList<Answer>? = null
) {
    data class Answer(
        @SerializedName("screen_id") val screenId: Int,
        @SerializedName("answer_id") val answerId: Int? = null,
        @SerializedName("text") val text: String,
        @SerializedName("showTextInput") val showTextInput: Boolean = false
    ) {
        // Identity is the screen and the chosen answer; text and input flag are ignored.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Answer

            if (screenId != other.screenId) return false
            if (answerId != other.answerId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = screenId
            // A null answer id hashes like an answer id of 0, but equals still tells the two
            // apart.
            result = 31 * result + (answerId ?: 0)
            return result
        }
    }
}
