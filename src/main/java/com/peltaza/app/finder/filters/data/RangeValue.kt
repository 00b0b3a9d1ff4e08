/*
 * Holds a range filter's chosen start and end together with its allowed min and max. It is parsed
 * from JSON by Gson and passed between Android components as a Parcelable.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RangeValue(
  @SerializedName("start") var start: Long = 0L,
  @SerializedName("end") var end: Long = 0L,
  @SerializedName("min") val min: Int = 0,
  @SerializedName("max") val max: Int = 0) : Parcelable {

  /**
   * Fields are written in declaration order, and createFromParcel reads them back in that same
   * order. Changing one side without the other scrambles the values.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(start)
    parcel.writeLong(end)
    parcel.writeInt(min)
    parcel.writeInt(max)
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<RangeValue> {
    override fun createFromParcel(parcel: Parcel): RangeValue {
      return RangeValue(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<RangeValue?> {
      return arrayOfNulls(size)
    }
  }
}
