/*
 * Holds a nullable title, subtitle and deeplink for a create button and makes them parcelable. The
 * three strings are written and read back in one fixed order, and the parcel's string encoding
 * keeps null values as null.
 */
package com.peltaza.app.experienceV2.entity.profile

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProfileExperienceCreateButtonEntity(
    val title: String? = null,
    val subTitle: String? = null,
    val deeplink: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(deeplink)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileExperienceCreateButtonEntity> {

        /**
         * Reads the fields by position, so any reordering in writeToParcel must be made here too.
         */
        override fun createFromParcel(parcel: Parcel): ProfileExperienceCreateButtonEntity =
            ProfileExperienceCreateButtonEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<ProfileExperienceCreateButtonEntity?> = arrayOfNulls(size)
    }
}
