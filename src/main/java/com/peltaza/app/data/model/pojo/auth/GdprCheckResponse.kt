/*
 * Gson-mapped reply to a GDPR check, with both flags false when absent.
 */
package com.peltaza.app.data.model.pojo.auth

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GdprCheckResponse(
    @SerializedName(value = "exists", alternate = ["exist"])
    val isExists: Boolean = false,

    @SerializedName(value = "needGdprConsent")
    val needGdprConsent: Boolean = false
) : BaseModel() {

    override fun validate() = true
}
