/*
 * Top-level regflow payload with optional start and final screens, plus questions left as raw JSON
 * objects.
 */
package com.peltaza.app.regflow.data.remote

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
class RegflowConstructorResponse : BaseModel() {
    @SerializedName(value = "startScreen", alternate = ["start_screen"]) val startScreen: StartScreen? = null
    @SerializedName("finalScreen") val finalScreen: RegmasterFinalScreenResponse? = null
    @SerializedName("questions") val questions: List<JsonObject>? = null

    /**
     * Valid whenever questions is present, even as an empty list; both screens may be absent.
     */
    override fun validate(): Boolean {
        return questions != null
    }
}
