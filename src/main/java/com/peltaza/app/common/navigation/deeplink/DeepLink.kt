/*
 * Parcelable holder for one optional key, written to and read from a Parcel as a single string, so
 * a null key survives the round trip.
 */
package com.peltaza.app.common.navigation.deeplink

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DeepLink(val key: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<DeepLink> {
        override fun createFromParcel(parcel: Parcel) = DeepLink(parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<DeepLink?>(size)
    }
}
