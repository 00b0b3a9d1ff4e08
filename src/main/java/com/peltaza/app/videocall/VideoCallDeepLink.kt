package com.peltaza.app.videocall

import com.google.gson.annotations.SerializedName

class VideoCallDeepLink {
  @SerializedName("key") val key: String? = null
  @SerializedName("data") val data: Data? = null

  class Data {
    @SerializedName("p") val userPicture: String? = null
    @SerializedName("n") val username: String? = null
    @SerializedName("id") val userId: Long = 0
  }
}
