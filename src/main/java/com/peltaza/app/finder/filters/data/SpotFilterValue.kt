/*
 * Parcelable wrapper around a nullable spot id; unlike the other values, it has no Gson field
 * names.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SpotFilterValue(val spotId: Long?) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A 0 or 1 presence flag comes before the long, so a null id is restored as null and not as 0.
    if (spotId == null)
      parcel.writeInt(0)
    else {
      parcel.writeInt(1)
      parcel.writeLong(spotId)
    }
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<SpotFilterValue> {
    override fun createFromParcel(parcel: Parcel): SpotFilterValue {
      val data: Long? = if (parcel.readInt() == 0) {
        null
      } else {
        parcel.readLong()
      }
      return SpotFilterValue(data)
    }

    override fun newArray(size: Int): Array<SpotFilterValue?> {
      return arrayOfNulls(size)
    }
  }
}
