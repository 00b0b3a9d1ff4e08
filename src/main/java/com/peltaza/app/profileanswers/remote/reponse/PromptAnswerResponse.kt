/*
 * Gson-mapped prompt answer entry. Every field is nullable because the JSON may omit any key, and
 * @Keep stops code shrinking from removing the class.
 */
package com.peltaza.app.profileanswers.remote.reponse

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromptAnswerResponse(

    @SerializedName("id")
    val id: Long?,

    @SerializedName("emoji")
    val emoji: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("answer")
    val answer: String?,

    @SerializedName("placeholder")
    val placeholder: String?,

    @SerializedName("comment")
    val comment: String?
)
