/*
 * Wraps the list of gifts a stream has received, read from the JSON key gifts.
 */
package com.peltaza.app.feature.streams.gifts.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
class GiftsListHolderResponse(
  @SerializedName("gifts")
  val gifts: List<ReceivedGiftResponse>?,
) : BaseModel() {
  /**
   * An empty list counts as valid; only a missing or null gifts key fails.
   */
  override fun validate(): Boolean {
    return gifts != null
  }
}
