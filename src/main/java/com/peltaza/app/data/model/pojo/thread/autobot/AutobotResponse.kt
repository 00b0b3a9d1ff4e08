/*
 * Gson-mapped autobot response wrapping a list of questions as a BaseModel.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
class AutobotResponse(
    @SerializedName("questions") val questions: ArrayList<Question>?
) : BaseModel() {
    /**
     * Valid only when the questions list is present; an empty list still passes.
     */
    override fun validate(): Boolean = questions != null
}
