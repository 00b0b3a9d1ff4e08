/*
 * Gson-mapped autobot action carrying an id, label text, a link and a type string.
 */
package com.peltaza.app.data.model.pojo.thread.autobot

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Action(
    @SerializedName("id") var id: Long?,
    @SerializedName("text") var text: String?,
    @SerializedName("link") var link: String?,
    @SerializedName("type") var type: String?
) {
    /**
     * Known values for type; the field is a plain nullable string, so other values are possible.
     */
    companion object {
        const val TYPE_PRIMARY: String = "primary"
        const val TYPE_SECONDARY: String = "secondary"
    }
}
