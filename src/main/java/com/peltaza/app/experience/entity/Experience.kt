/*
 * Holds one experience record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order, so the two must always change together. Nullable numbers
 * carry an int flag before their value, and booleans travel as ints.
 */
package com.peltaza.app.experience.entity

import android.os.Parcel
import android.os.Parcelable

data class Experience(
    val id: Long,
    val title: String,
    val description: String?,
    val coverUrl: String,
    val experienceUserId: Long,
    val count: Long?,
    val moderation: Int?,
    val own: Boolean,
    val createTs: Long,
    val online: Boolean
) : Parcelable {
    override fun toString(): String {
        // Lists every field except online, and prints experienceUserId under the label userId.
        return "Experience(id=$id, title='$title', description=$description, coverUrl='$coverUrl', userId=$experienceUserId, count=$count, moderation=$moderation, own=$own, createTs=$createTs)"
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as 1 for true and 0 for false, and description goes through
     * writeString, which accepts null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(id)
            writeString(title)
            writeString(description)
            writeString(coverUrl)
            writeLong(experienceUserId)
            // Nullable values are prefixed with 0 for null or 1 followed by the value
            if (count == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(count)
            }
            if (moderation == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(moderation)
            }
            writeInt(if (own) 1 else 0)
            writeLong(createTs)
            writeInt(if (online) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Experience> {
        /**
         * A null title or coverUrl in the parcel makes the !! throw instead of building an
         * instance.
         */
        override fun createFromParcel(parcel: Parcel): Experience = parcel.run {
            // Each nullable field reads its flag int first: flag 1 then 42 gives count 42, while
            // flag 0 gives null and reads no long.
            Experience(
                id = readLong(),
                title = readString()!!,
                description = readString(),
                coverUrl = readString()!!,
                experienceUserId = readLong(),
                count = if (readInt() == 0) null else readLong(),
                moderation = if (readInt() != 0) readInt() else null,
                own = readInt() != 0,
                createTs = readLong(),
                online = readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Experience?> = arrayOfNulls(size)
    }
}
