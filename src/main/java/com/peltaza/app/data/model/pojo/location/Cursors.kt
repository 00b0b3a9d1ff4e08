/*
 * Holds two optional strings, before and after, and moves them across Android Parcels.
 * writeToParcel writes before and then after, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.peltaza.app.data.model.pojo.location

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Cursors(
    val before: String? = null,
    val after: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Cursors> {
        override fun createFromParcel(parcel: Parcel): Cursors {
            return Cursors(parcel)
        }

        override fun newArray(size: Int): Array<Cursors?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must follow the write order in writeToParcel; swapping them would put the after value
     * into before.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun toString(): String {
        return "Cursors{" +
                "before = '" + before + '\'' +
                ",after = '" + after + '\'' +
                "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(before)
        parcel.writeString(after)
    }
}
