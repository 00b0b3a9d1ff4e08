/*
 * Autobot answer whose numeric type and untyped payload come straight from JSON; the payload is
 * reparsed on request into an action or question payload.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.annotations.SerializedName

@Keep
data class Answer(
    @SerializedName(value = "answerType", alternate = ["answer_type"]) var answerType: Long?,
    @SerializedName(value = "payload") var payload: Any?
) {

    /**
     * Codes for answerType, which is held as a Long, so these Int values need converting before
     * comparison.
     */
    companion object {
        const val TYPE_COMPLETE: Int = 1
        const val TYPE_SUPPORT: Int = 2
        const val TYPE_ANOTHER: Int = 3
    }

    /**
     * Serializes the payload back to JSON text unless it is already a string or null, then parses
     * that text as an ActionPayload; a null payload gives null.
     */
    fun getActionPayload(): ActionPayload? {
        return GsonProvider.gson.fromJson(
            if (payload == null || payload is String) payload as String? else GsonProvider.gson.toJson(
                payload
            ), ActionPayload::class.java
        )
    }

    /**
     * Same round trip as getActionPayload but targeting QuestionPayload; keys absent from the
     * payload leave its field null.
     */
    fun getQuestionPayload(): QuestionPayload? {
        return GsonProvider.gson.fromJson(
            if (payload == null || payload is String) payload as String? else GsonProvider.gson.toJson(
                payload
            ), QuestionPayload::class.java
        )
    }
}
