/*
 * Describes one profile item with an optional id, an optional count and three nullable strings.
 * Fields are written in declaration order, and createFromParcel must read them back in exactly
 * that sequence.
 */
package com.peltaza.app.experienceV2.entity.profile

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProfileExperienceItemEntity(
    val id: Int? = 0,
    val title: String? = null,
    val imageUrl: String? = null,
    val deeplink: String? = null,
    val count: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Int gets a 0/1 presence flag before its value. For example, id 7 writes 1 and
        // then 7, while a null id writes only 0.
        parcel.writeInt(if (id == null) 0 else 1)
        id?.let { parcel.writeInt(it) }
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(deeplink)
        parcel.writeInt(if (count == null) 0 else 1)
        count?.let { parcel.writeInt(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileExperienceItemEntity> {

        override fun createFromParcel(parcel: Parcel): ProfileExperienceItemEntity =
            ProfileExperienceItemEntity(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        override fun newArray(size: Int): Array<ProfileExperienceItemEntity?> = arrayOfNulls(size)
    }
}
