/*
 * Holds an avatar URL for a payment user, filled by Gson under urlS, and parcels only one marker
 * int.
 */
package com.peltaza.app.common.data.payment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PayUserAva : Parcelable {

  @SerializedName("urlS")
  val urlS: String? = ""

  override fun describeContents() = 0

  /**
   * Writes the single int that createFromParcel must read back, keeping the two paired.
   */
  override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<PayUserAva> = object : Parcelable.Creator<PayUserAva> {

      // Consumes that int, so the created copy keeps the default urlS.
      override fun createFromParcel(parcel: Parcel) = PayUserAva().apply { parcel.readInt() }

      override fun newArray(size: Int) = arrayOfNulls<PayUserAva?>(size)
    }

  }

}
