/*
 * Holds the gift bar list returned by the monetization endpoint, read from the JSON key giftsBar.
 */
package com.peltaza.app.feature.streams.gifts.remote.response

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.gifts.remote.GiftResponse
import com.google.gson.annotations.SerializedName

@Keep
class GiftMonetizationResponse(
  @SerializedName("giftsBar")
  val barGifts: List<GiftResponse>? = null,
) : BaseModel() {
  /**
   * An empty list still passes this check; only a missing or null giftsBar fails it.
   */
  override fun validate(): Boolean {
    return barGifts != null
  }
}
