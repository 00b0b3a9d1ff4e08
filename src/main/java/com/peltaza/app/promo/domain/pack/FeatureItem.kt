/*
 * Carries one feature row with its icons, count and type between Android components as a
 * Parcelable. The constructor reads the three ints and the string in the same order that
 * writeToParcel writes them.
 */
package com.peltaza.app.promo.domain.pack

import android.os.Parcelable

data class FeatureItem(
    val iconResId: Int,
    val iconBackgroundResId: Int,
    val count: Int,
    val type: String
) : Parcelable {
    constructor(parcel: android.os.Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() as String
    )

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeInt(iconResId)
        parcel.writeInt(iconBackgroundResId)
        parcel.writeInt(count)
        parcel.writeString(type)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR produces the static field that the Parcelable framework
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<FeatureItem> {
        override fun createFromParcel(parcel: android.os.Parcel) = FeatureItem(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FeatureItem>(size)
    }
}
