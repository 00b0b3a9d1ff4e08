/*
 * Describes one regflow question as read from JSON by Gson. Common fields sit on the sealed base,
 * while each subclass adds its own answer payload: a list for list and photo questions, and a
 * single object for slider and range slider questions. Every field is nullable, so absent keys
 * stay null.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
sealed class BaseQuestion {
    @SerializedName("id") val id: Long? = null
    @SerializedName("multiselect") val multiselect: Boolean? = null
    @SerializedName("skippable") val skippable: Boolean? = null
    /**
     * Gson reads either key spelling into this field, and writes it back as skipNextQuestionId.
     */
    @SerializedName(value = "skipNextQuestionId", alternate = ["skip_next_question_id"]) val skipQuestionId: Long? = null
    /**
     * Subclasses declare VIEW_TYPE constants: list 1, photo 2, slider 3, range slider 4.
     */
    @SerializedName("viewType") val viewType: Int? = null
    @SerializedName("nextQuestionId") val nextQuestionId: Long? = null
    @SerializedName("key") val key: String? = null
    @SerializedName("title") val title: String? = null
    @SerializedName("emoji") val emoji: String? = null

    @Keep
    class ListQuestion : BaseQuestion() {
        @SerializedName("answers") val answers: List<ListAnswer>? = null

        companion object {
            const val VIEW_TYPE = 1
        }
    }

    @Keep
    class SliderQuestion : BaseQuestion() {
        @SerializedName("answer") val answer: SliderAnswer? = null

        companion object {
            const val VIEW_TYPE = 3
        }
    }

    @Keep
    class RangeSliderQuestion : BaseQuestion() {
        @SerializedName("answer") val answer: RangeSliderAnswer? = null

        companion object {
            const val VIEW_TYPE = 4
        }
    }

    @Keep
    class PhotoQuestion : BaseQuestion() {
        @SerializedName("answers") val answers: List<PhotoAnswer>? = null

        companion object {
            const val VIEW_TYPE = 2
        }

        /**
         * Optional extra texts for a photo question; this stays null when the JSON has no
         * additional object.
         */
        @SerializedName("additional") val additional: AdditionalPhotoQuestion? = null
    }

    @Keep
    class AdditionalPhotoQuestion {
        @SerializedName("description") val description: String? = null
        @SerializedName("appendBtn") val appendBtn: String? = null
        @SerializedName("discardBtn") val discardBtn: String? = null
    }
}
