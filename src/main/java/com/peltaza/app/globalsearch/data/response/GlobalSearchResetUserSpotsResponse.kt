/*
 * Gson-mapped reply to resetting the user's spots; a missing "success" stays false, and validate
 * always passes.
 */
package com.peltaza.app.globalsearch.data.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GlobalSearchResetUserSpotsResponse(
    @SerializedName("success")
    val success: Boolean = false
) : BaseModel() {

    override fun validate() = true
}
