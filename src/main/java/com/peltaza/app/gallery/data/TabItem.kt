/*
 * Parcelable album tab that embeds its optional cover photo in the same parcel behind a presence
 * flag, so reading must consume fields in exactly the order they were written.
 */
package com.peltaza.app.gallery.data

import android.os.Parcel
import android.os.Parcelable

data class TabItem(
    val id: Long,
    val albumName: String,
    val albumCover: PhotoItem?,
    val albumCount: Int,
    val isActive: Boolean,
    val isRecent: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(albumName)
        // 0 marks no cover; 1 is followed by the cover's own fields, written inline rather than
        // through writeParcelable.
        if (albumCover == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            albumCover.writeToParcel(parcel, flags)
        }
        parcel.writeInt(albumCount)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(if (isRecent) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TabItem> {

        override fun createFromParcel(parcel: Parcel): TabItem {
            // Reads the presence flag first, then calls PhotoItem's creator directly to match the
            // inline write; the assertion throws if albumName comes back null.
            return TabItem(
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else PhotoItem.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TabItem?> {
            return arrayOfNulls(size)
        }
    }
}
