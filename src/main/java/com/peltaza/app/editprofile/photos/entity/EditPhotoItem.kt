/*
 * Describes one slot in the profile photo editor, which is either a real photo or a placeholder,
 * and supports list diffing and Parcel transfer. writeToParcel and CREATOR must handle the same
 * fields in the same order, and each nullable field is preceded by a 0/1 presence flag.
 * PlaceHolderPhotoItem is a shared instance for an empty slot.
 */
package com.peltaza.app.editprofile.photos.entity

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.ui.adapters.delegate.DiffComparable

data class EditPhotoItem(
    val id: Long,
    val serverId: Long,
    val url: String,
    val status: ImageStatus,
    val order: Int,
    var uploadProgress: Int?,
    val canRemove: Boolean? = false,
    val isPlaceholder: Boolean,
    val liveCoverEnabled: Boolean? = false,
    val showStar: Boolean = false,
    val isHint: Boolean = false,
) : DiffComparable, Parcelable {
    /**
     * The diff identity is the local id, not serverId.
     */
    override fun id(): Long {
        return id
    }

    // Payload codes: 1 = order changed or live cover enabled, 2 = url changed, 3 = upload progress changed
    override fun payload(
        oldItem: Any
    ): Any? {
        // The checks run in order and the first match wins, so an item whose order and url both
        // changed yields 1, not 2. Any other type, or a change in none of these fields, returns
        // null.
        if (oldItem is EditPhotoItem) {
            if (oldItem.order != order || liveCoverEnabled == true) return 1
            if (oldItem.url != url) return 2
            if (oldItem.uploadProgress != uploadProgress) return 3
        }
        super.payload(oldItem)
        return null
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(serverId)
        out.writeString(url)
        // The status is stored by its enum name, and ImageStatus.valueOf throws on read if that
        // name no longer exists.
        out.writeString(status.name)
        out.writeInt(order)
        // For example, an uploadProgress of 42 writes 1 and then 42, while null writes only 0, so
        // the reader must check the flag before it reads a value.
        uploadProgress.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        canRemove.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        out.writeInt(if (isPlaceholder) 1 else 0)
        liveCoverEnabled.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        out.writeInt(if (showStar) 1 else 0)
        out.writeInt(if (isHint) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EditPhotoItem> {
            override fun createFromParcel(parcel: Parcel): EditPhotoItem {
                // The arguments follow the write order exactly, and each conditional reads the
                // presence flag before the value.
                return EditPhotoItem(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    ImageStatus.valueOf(parcel.readString()!!),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<EditPhotoItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The placeholder uses -1 for both ids and the order, an empty url, and canRemove false.
         */
        @JvmField
        val PlaceHolderPhotoItem = EditPhotoItem(-1, -1, "", ImageStatus.BAD_PHOTO, -1, null, false, isPlaceholder = true)
    }
}
