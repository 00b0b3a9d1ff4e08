/*
 * Holds a match expiry value filled by Gson under the expire key; parceling writes and reads
 * nothing.
 */
package com.peltaza.app.common.data.payment.matchexpire

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PayMatchExpire() : Parcelable {

  @SerializedName("expire")
  var expire: Long = 0
    private set

  /**
   * Reads nothing, matching the empty writeToParcel, so expire stays 0.
   */
  constructor(parcel: Parcel) : this()

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

  /**
   * The companion object is itself CREATOR, so Android finds it as the static CREATOR field.
   */
  companion object CREATOR : Parcelable.Creator<PayMatchExpire> {

    override fun createFromParcel(parcel: Parcel) = PayMatchExpire(parcel)

    override fun newArray(size: Int) = arrayOfNulls<PayMatchExpire?>(size)

  }

}
