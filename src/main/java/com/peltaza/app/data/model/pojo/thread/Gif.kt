/*
 * Gif attachment read by Gson with image links and pixel size; aspect is derived from the size.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Gif : Attach() {
    @SerializedName("gif") var gif: String? = null
    @SerializedName("height") var height: Int = 0
    @SerializedName("img") var img: String? = null
    @SerializedName("width") var width: Int = 0
    var id: String? = null
    /**
     * Float division: 300 by 150 gives 2.0; height 0 gives Infinity or NaN.
     */
    val aspect: Float
        get() = width.toFloat() / height
}
