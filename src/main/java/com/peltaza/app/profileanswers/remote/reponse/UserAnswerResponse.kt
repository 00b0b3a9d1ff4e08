/*
 * Holds the prompt answers that Gson fills from the JSON "items" key, with a private setter so
 * only parsing sets them.
 */
package com.peltaza.app.profileanswers.remote.reponse

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class UserAnswerResponse : BaseModel() {

    @SerializedName("items")
    var answers: List<PromptAnswerResponse>? = null
        private set

    /**
     * A null or empty list fails, so zero answers counts as invalid.
     */
    override fun validate(): Boolean {
        return !answers.isNullOrEmpty()
    }
}
