/*
 * Start screen data; nextQuestionId is read from either its camelCase or snake_case key.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class StartScreen {
    @SerializedName(value = "nextQuestionId", alternate = ["next_question_id"]) val nextQuestionId: Long? = null

}
