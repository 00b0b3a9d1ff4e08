/*
 * Carries four strings for the helper welcome screen and makes them Parcelable by hand.
 * writeToParcel and CREATOR must handle the fields in the same order, title, tooltip, button,
 * avatarUrl, or values land in the wrong fields.
 */
package com.peltaza.app.finder.scrollablefinder.tutorial

import android.os.Parcel
import android.os.Parcelable

data class HelperWelcomeScreenData(
    val title: String,
    val tooltip: String,
    val button: String,
    val avatarUrl: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(tooltip)
        out.writeString(button)
        out.writeString(avatarUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelperWelcomeScreenData> =
            object : Parcelable.Creator<HelperWelcomeScreenData> {
                // Each readString()!! throws NullPointerException if the parcel holds null at that
                // position, since the constructor takes only non-null strings.
                override fun createFromParcel(parcel: Parcel) =
                    HelperWelcomeScreenData(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<HelperWelcomeScreenData?> =
                    arrayOfNulls(size)
            }
    }
}
