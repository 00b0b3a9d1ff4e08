/*
 * Gson model of the privacy policy reply; @Keep keeps the class available for reflective parsing.
 */
package com.peltaza.app.privacyPolicy

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class PrivacyPolicyResponse(
    @SerializedName("type")
    val type: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("buttons")
    val buttons: List<ButtonResponse>?
) : BaseModel() {
    /**
     * Only text and buttons are required; type and title may be absent.
     */
    override fun validate() = text != null && buttons != null
}
