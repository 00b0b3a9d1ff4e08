/*
 * Holds one option of a list question as parsed by Gson. The title key fills text, and
 * nextQuestionId is read from either its camelCase or snake_case key.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.StartTab
import com.google.gson.annotations.SerializedName

@Keep
class ListAnswer {
    @SerializedName("id") val id: Long? = null
    @SerializedName("title") val text: String? = null
    @SerializedName(value = "nextQuestionId", alternate = ["next_question_id"]) val nextQuestionId: Long? = null
    @SerializedName("key") val key: String? = null
    @SerializedName("weight") val weight: Int? = null
    @SerializedName("emoji") val emoji: String? = null
    @SerializedName("startTab") val startTab: StartTab? = null

}
