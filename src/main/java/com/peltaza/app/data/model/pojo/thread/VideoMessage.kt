/*
 * Gson-mapped video attachment holding its id, source and preview URLs and pixel size, from which
 * a width-to-height ratio is derived for display.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoMessage(@field:SerializedName("id")
                   var id: Long) : Attach() {


    //src
    @SerializedName("url")
    var videoUrl: String? = null

    //src for preview
    @SerializedName("preview")
    var img: String? = null

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("width")
    var width: Int = 0

    /**
     * Width divided by height, so 640 by 480 gives about 1.33; a zero height yields 1 instead of
     * dividing by zero.
     */
    val aspect: Float
        get() = if (height == 0) {
            1f
        } else width.toFloat() / height
}
