/*
 * Describes one gift received on a stream: the gift, its sender, the event time, an optional
 * sympathy type, extra messages and a challenge flag. Every field except streamId is nullable, so
 * consumers must handle any of them being absent.
 */
package com.peltaza.app.feature.streams.gifts.remote.response

import androidx.annotation.Keep
import com.peltaza.app.feature.streams.remote.response.StreamUserResponse
import com.peltaza.app.gifts.remote.GiftResponse
import com.google.gson.annotations.SerializedName

@Keep
class ReceivedGiftResponse(
  @SerializedName("streamId") val streamId: Long,
  @SerializedName("gift") val giftResponse: GiftResponse?,
  @SerializedName("user") val senderResponse: StreamUserResponse?,
  @SerializedName(value = "event_ts", alternate = ["eventTs"]) val eventTs: Long?,
  @SerializedName("sympathyType") val sympathyType: Int?,
  @SerializedName("extra") val extra: Extra?,
  @SerializedName("isChallengeCompleted") val isChallengeCompleted: Boolean?,
) {
  /**
   * This is a plain class, not a data class, so this hand-written toString gives the readable
   * output for logs.
   */
  override fun toString(): String {
    return "ReceivedGiftResponse(streamId=$streamId, giftResponse=$giftResponse, " +
      "senderResponse=$senderResponse, eventTs=$eventTs, sympathyType=$sympathyType, " +
      "extra=$extra, isChallengeCompleted=$isChallengeCompleted)"
  }

  @Keep
  data class Extra(
    @SerializedName("message") val message: String?,
    @SerializedName("viewerMessage") val viewerMessage: String?,
  ) {
    /**
     * This toString prints only message and leaves out viewerMessage.
     */
    override fun toString(): String {
      return "Extra(message=$message)"
    }
  }
}
