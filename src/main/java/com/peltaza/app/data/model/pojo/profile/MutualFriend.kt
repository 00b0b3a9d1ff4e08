/*
 * Holds a mutual friend's id, photo and name, all nullable, as a Parcelable. Parcel writes and
 * reads must use the same field order.
 */
package com.peltaza.app.data.model.pojo.profile

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MutualFriend(
        var id: String? = null,
        var photo: String? = null,
        var name: String? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(photo)
        out.writeString(name)
    }

    /**
     * Zero means the parcelled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MutualFriend> {
            override fun createFromParcel(parcel: Parcel): MutualFriend {
                // Reads id, photo, name in the order writeToParcel wrote them, so reordering
                // either side would put values into the wrong fields.
                return MutualFriend(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<MutualFriend?> {
                return arrayOfNulls(size)
            }
        }
    }
}
