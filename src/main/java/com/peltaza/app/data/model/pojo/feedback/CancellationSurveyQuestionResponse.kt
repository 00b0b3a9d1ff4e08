/*
 * Gson-mapped cancellation survey: one question with header texts and options, where an option may
 * open an Additional follow-up holding further options, a price and an sku, and TrackClick
 * key/data pairs tag show and click events.
 */
package com.peltaza.app.data.model.pojo.feedback

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Only questionData is renamed, from the JSON "data" key; every other field matches its property
 * name.
 */
@Keep
data class CancellationSurveyQuestionResponse(
    @SerializedName("data") val questionData: QuestionData,
) : BaseModel(), Serializable {
    /**
     * Always true, so validation never rejects this response.
     */
    override fun validate() = true

    @Keep
    data class QuestionData(
        var header: String,
        var subheader: String,
        val act: String,
        val trackOnShow: TrackClick?,
        val options: ArrayList<QuestionOptions>,
    ) : Serializable

    @Keep
    data class QuestionOptions(
        val optId: Int,
        val value: String,
        val emoji: String,
        val act: String,
        val trackOnClick: TrackClick?,
        val additional: Additional?,
    ) : Serializable

    /**
     * Options here are nullable, so a follow-up may offer no further choices.
     */
    @Keep
    data class Additional(
        val header: String,
        val trackOnShow: TrackClick?,
        val trackOnClickClose: TrackClick?,
        var trackOnClickContinue: TrackClick?,
        val subheader: String,
        val options: ArrayList<QuestionOptions>?,
        val price: String?,
        val sku: String,
    ) : Serializable

    @Keep
    data class TrackClick(
        val key: String,
        val data: String?,
    ) : Serializable
}
