/*
 * Carries a user's id, name, image, gender and online flag. It reports id() for diffing lists and
 * travels between components as a Parcel. writeToParcel and CREATOR must use the same field order.
 * Name and image are read back with !!, so null strings in the Parcel would throw.
 */
package com.peltaza.app.common.data.model

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.ui.adapters.delegate.DiffComparable

/**
 * Minimal user identity. Parcelable and [DiffComparable]; [user] refers
 * to this instance.
 */
data class SimpleUser(
    val id: Long,
    val name: String,
    val image: String,
    val gender: Gender,
    var isOnline: Boolean
) : Parcelable, DiffComparable {
    override fun id() = id
    val user: SimpleUser = this

    override fun toString(): String {
        return "SimpleUser(id=$id, name='$name', image='$image', gender=$gender, isOnline=$isOnline)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(name)
            writeString(image)
            // Stored by constant name rather than type number. Renaming a Gender constant makes
            // valueOf throw on parcels written under the old name.
            writeString(gender.name)
            writeInt(if (isOnline) 1 else 0)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleUser> = object : Parcelable.Creator<SimpleUser> {
            override fun createFromParcel(parcel: Parcel) = SimpleUser(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                Gender.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<SimpleUser>(size)
        }
    }
}
