/*
 * A parcelable user record with an id, a name and a blacklist flag. The flag is stored as the int
 * 1 or 0, and every field is read back in the same order it was written.
 */
package com.peltaza.app.presentation.ui.fragments.photoview

import android.os.Parcel
import android.os.Parcelable

data class OldPhotoViewUser(
    val id: Long,
    val name: String,
    val isBlackList: Boolean
): Parcelable {

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(if (isBlackList) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OldPhotoViewUser> {
        override fun createFromParcel(parcel: Parcel): OldPhotoViewUser {
            return OldPhotoViewUser(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OldPhotoViewUser?> {
            return arrayOfNulls(size)
        }
    }
}
