/*
 * Holds one profile prompt with its answer and implements Parcelable by hand so it can travel
 * through Android bundles.
 */
package com.peltaza.app.profileanswers.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ProfileAnswerItemEntity(
    val id: Long,
    val emoji: String,
    val title: String,
    val answer: String,
    val placeholder: String,
    val comment: String
) : Parcelable {

    /**
     * Fields are written in declaration order, and createFromParcel must read them back in exactly
     * this order and type, or values shift into the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(emoji)
        out.writeString(title)
        out.writeString(answer)
        out.writeString(placeholder)
        out.writeString(comment)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileAnswerItemEntity> {
        override fun createFromParcel(parcel: Parcel): ProfileAnswerItemEntity {
            return ProfileAnswerItemEntity(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileAnswerItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
