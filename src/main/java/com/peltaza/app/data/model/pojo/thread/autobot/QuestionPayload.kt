/*
 * Answer payload naming a question by id, read from either camelCase or snake_case key.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QuestionPayload(
    @SerializedName(value = "questionId", alternate = ["question_id"]) var questionId: Long?
) : Payload
