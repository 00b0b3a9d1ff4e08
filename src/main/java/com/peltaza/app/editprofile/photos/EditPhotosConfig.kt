/*
 * A Parcelable holder for the screen's entry point, whose equality, hash and text form depend only
 * on openFrom.
 */
package com.peltaza.app.editprofile.photos

import android.os.Parcel
import android.os.Parcelable

class EditPhotosConfig(val openFrom: OpenEditPhotosFrom) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditPhotosConfig) return false

        if (openFrom != other.openFrom) return false

        return true
    }

    override fun hashCode(): Int {
        return openFrom.hashCode()
    }

    override fun toString(): String {
        return "EditPhotosConfig(openFrom=$openFrom)"
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the enum constant's name is written, so renaming a constant makes valueOf throw
        // when such a parcel is read back.
        dest.writeString(openFrom.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditPhotosConfig> = object : Parcelable.Creator<EditPhotosConfig> {
            override fun createFromParcel(parcel: Parcel): EditPhotosConfig {
                // This read must mirror writeToParcel's single string; the !! throws on a null
                // string, and valueOf throws if the string names no constant.
                return EditPhotosConfig(OpenEditPhotosFrom.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<EditPhotosConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
