/*
 * Makes a rank and type pair Parcelable by hand, writing the long first and then the int.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcel
import android.os.Parcelable

data class TopGifterData(
    val rank: Long,
    val type: Int
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcelDest: Parcel, flags: Int) {
        parcelDest.writeLong(rank)
        parcelDest.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<TopGifterData> {
        override fun createFromParcel(parcelIn: Parcel): TopGifterData {
            // Reads in the same order that writeToParcel writes, since a Parcel keeps no field
            // names.
            return TopGifterData(parcelIn.readLong(), parcelIn.readInt())
        }

        override fun newArray(size: Int): Array<TopGifterData?> {
            return arrayOfNulls(size)
        }
    }

}
