/*
 * Holds a payment user's id, name and avatar, which Gson fills through the serialized names.
 */
package com.peltaza.app.common.data.payment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class PayUser : Parcelable {

  @SerializedName("id")
  var id = 0L
    /**
     * Outside code cannot change id; Gson sets it by reflection.
     */
    private set

  @SerializedName("name")
  val name: String? = ""

  @SerializedName("avatar")
  val avatar: PayUserAva = PayUserAva()

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flag: Int) {
    // Writes only the int 1; id, name and avatar are not written.
    out.writeInt(1)
  }

  companion object {

    @JvmField val CREATOR: Parcelable.Creator<PayUser> = object : Parcelable.Creator<PayUser> {

      // Reads and drops that one int, so the new copy keeps the default field values.
      override fun createFromParcel(parcel: Parcel) = PayUser().apply { parcel.readInt() }

      override fun newArray(size: Int) = arrayOfNulls<PayUser?>(size)
    }

  }

}
