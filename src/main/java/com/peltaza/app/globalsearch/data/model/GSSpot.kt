/*
 * Parcelable spot record: writeToParcel writes the fields in a fixed order and CREATOR reads them
 * back in that same order, so adding or reordering a field means changing both sides together.
 */
package com.peltaza.app.globalsearch.data.model

import android.os.Parcel
import android.os.Parcelable

data class GSSpot(
    var source: String,
    var primaryText: String,
    var secondaryText: String,
    val latitude: Double,
    val longitude: Double,
    val spotCountryCode: String?,
    val selected: Boolean = false,
    var isFavorite: Boolean = false,
    var savedSpotId: Long? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            it.writeString(source)
            it.writeString(primaryText)
            it.writeString(secondaryText)
            it.writeDouble(latitude)
            it.writeDouble(longitude)
            it.writeString(spotCountryCode)
            // Booleans travel as ints, 1 for true and 0 for false; reading treats any nonzero
            // value as true.
            it.writeInt(if(selected) 1 else 0)
            it.writeInt(if(isFavorite) 1 else 0)
            // A presence flag precedes the optional id
            if(savedSpotId == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(savedSpotId!!)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GSSpot> = object : Parcelable.Creator<GSSpot> {
            override fun createFromParcel(parcel: Parcel): GSSpot? {
                return GSSpot(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<GSSpot?> {
                return arrayOfNulls(size)
            }
        }
    }
}
