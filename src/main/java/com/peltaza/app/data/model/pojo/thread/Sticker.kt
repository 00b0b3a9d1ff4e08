/*
 * Sticker attachment that Gson fills from the JSON keys id and url.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Sticker : Attach() {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("url")
    var url: String? = null
}
