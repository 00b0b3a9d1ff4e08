/*
 * Pairs an Experience with its SimpleUser and makes the pair Parcelable by writing the
 * experience's fields first and the user after them.
 */
package com.peltaza.app.experience.entity

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.common.data.model.SimpleUser

data class ExperienceWithUser(
    val experience: Experience,
    val user: SimpleUser
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.apply {
            // The Experience fields are written inline rather than as a nested Parcelable, so
            // createFromParcel must call Experience.createFromParcel before it reads the user.
            experience.writeToParcel(this, flag)
            writeParcelable(user, flag)
        }
    }

    companion object CREATOR : Parcelable.Creator<ExperienceWithUser> {
        override fun createFromParcel(parcel: Parcel) = ExperienceWithUser(
            Experience.createFromParcel(parcel),
            parcel.readParcelable<SimpleUser>(ExperienceWithUser::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<ExperienceWithUser?> = arrayOfNulls(size)
    }
}
