/*
 * Parcelable form of the matched user. Each nullable field, photos and isOnline, is preceded by a
 * 0/1 presence flag, so null comes back as null rather than as an empty list or false. The reader
 * consumes values in write order: id, name, avatar, photos, gender, isOnline.
 */
package com.peltaza.app.mutuals.data

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.data.model.pojo.user.Image

data class MutualUser(
    val id: Long,
    val name: String,
    val avatar: Image,
    val photos: List<Image>? = null,
    val gender: String,
    val isOnline: Boolean? = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeParcelable(avatar, flags)
        // With two photos this writes 1, 2 and then each Image; with null it writes only 0.
        if (photos == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(photos.size)
            for (p in photos) {
                out.writeParcelable(p, flags)
            }
        }
        out.writeString(gender)
        // true writes 1 then 1, false writes 1 then 0, and null writes just 0.
        if (isOnline == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(
                if (isOnline) 1 else 0
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MutualUser> {
            override fun createFromParcel(parcel: Parcel): MutualUser {
                return MutualUser(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readParcelable<Image>(MutualUser::class.java.classLoader)!!,
                    when (parcel.readInt()) {
                        0 -> null
                        else -> {
                            val count = parcel.readInt()
                            ArrayList<Image>(count).apply {
                                repeat(count) {
                                    add(parcel.readParcelable<Image>(MutualUser::class.java.classLoader)!!)
                                }
                            }
                        }
                    },
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<MutualUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
