/*
 * Wraps a select filter's option list and parcels it by hand, so that a null list comes back as
 * null and not as an empty list.
 */
package com.peltaza.app.finder.filters.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SelectValue(@SerializedName("data") val data: List<SelectData>? = null) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A leading 0 marks a null list. Otherwise the layout is 1, then the count, then each option
    // in order; for example, two options write 1, 2, option, option.
    if (data == null)
      parcel.writeInt(0)
    else {
      parcel.writeInt(1)
      parcel.writeInt(data.size)
      data.forEach { selectData -> selectData.writeToParcel(parcel, flags) }
    }
  }

  override fun describeContents() = 0

  companion object CREATOR : Parcelable.Creator<SelectValue> {
    override fun createFromParcel(parcel: Parcel): SelectValue {
      val data: MutableList<SelectData>? = if (parcel.readInt() == 0) {
        null
      } else {
        val size = parcel.readInt()
        val data = mutableListOf<SelectData>()
        // Reads exactly the stored count of options, so this layout must match writeToParcel.
        for (i in 0 until size)
          data.add(SelectData.createFromParcel(parcel))
        data
      }
      return SelectValue(data)
    }

    override fun newArray(size: Int): Array<SelectValue?> {
      return arrayOfNulls(size)
    }
  }
}
