/*
 * One option in a select filter, with its id, string value and checked state, readable from JSON
 * and passable as a Parcelable.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SelectData(
  @SerializedName("id") val id: Int = 0,
  @SerializedName("value") val value: String? = null,
  @SerializedName("isChecked") val isChecked: Boolean = false) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(value)
    // The flag is stored as the int 1 or 0.
    parcel.writeInt(if (isChecked) 1 else 0)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<SelectData> {
    override fun createFromParcel(parcel: Parcel): SelectData {
      // Reads fields in the order writeToParcel writes them, and any non-zero int is read back as
      // checked.
      return SelectData(parcel.readInt(), parcel.readString(), parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<SelectData?> {
      return arrayOfNulls(size)
    }
  }
}
