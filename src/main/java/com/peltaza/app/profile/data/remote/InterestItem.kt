/*
 * Represents a single named interest with an intersect flag, parsed by Gson and parcelled as a
 * string followed by an int, in declaration order.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InterestItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("intersect")
    val intersect: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The Boolean is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (intersect) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<InterestItem> {
        override fun createFromParcel(parcel: Parcel) =
            InterestItem(
                name = parcel.readString()!!,
                intersect = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<InterestItem?> = arrayOfNulls(size)
    }
}
