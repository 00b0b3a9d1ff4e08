/*
 * Holds a title, an optional list of item entities and an optional create button, and writes the
 * whole tree into one Parcel. Each child writes its own fields inline, and createFromParcel calls
 * the matching child creators in the same order, so parent and child layouts must stay in step.
 */
package com.peltaza.app.experienceV2.entity.profile

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProfileExperienceEntity(
    val title: String? = null,
    val items: List<ProfileExperienceItemEntity>? = null,
    val createButton: ProfileExperienceCreateButtonEntity? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A 0/1 flag comes before the list so that null and empty stay distinct. A null list
        // writes only 0, while an empty list writes 1 and then a size of 0.
        parcel.writeInt(if (items == null) 0 else 1)
        items?.let { list ->
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(if (createButton == null) 0 else 1)
        createButton?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileExperienceEntity> {

        override fun createFromParcel(parcel: Parcel): ProfileExperienceEntity {
            val title = parcel.readString()
            // Reads the flag, then the count, then exactly that many items.
            val items = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                ArrayList<ProfileExperienceItemEntity>(count).apply {
                    repeat(count) {
                        add(ProfileExperienceItemEntity.createFromParcel(parcel))
                    }
                }
            }
            val createButton = if (parcel.readInt() == 0) null else {
                ProfileExperienceCreateButtonEntity.createFromParcel(parcel)
            }
            return ProfileExperienceEntity(title, items, createButton)
        }

        override fun newArray(size: Int): Array<ProfileExperienceEntity?> = arrayOfNulls(size)
    }
}
