/*
 * Describes a video attachment whose JSON keys map through Gson names onto size, preview and URL
 * fields.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class VideoMessage(@SerializedName("id") var id: Long) :
  Attach() {

  @SerializedName("width") var width = 0

  @SerializedName("height") var height = 0

  /**
   * Read from the JSON key preview but exposed as img.
   */
  @SerializedName("preview") var img: String? = null

  @SerializedName("url") var videoUrl: String? = null

  // Width to height ratio; 1 when the height is unknown
  val aspect: Float
    get() = if (height == 0) 1.0f else width.toFloat() / height
}
