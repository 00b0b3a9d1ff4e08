/*
 * Holds a GIF attachment's links and pixel size, with fields filled by Gson or set directly.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Gif() : Attach() {

    @SerializedName("gif")
    var gif: String? = null

    @SerializedName("height")
    var height = 0

    var id: String? = null

    @SerializedName("img")
    var img: String? = null

    @SerializedName("width")
    var width = 0

    /**
     * Width divided by height as a float, e.g. 320 by 240 gives about 1.33.
     */
    val aspect: Float
        get() = width.toFloat() / height
}
