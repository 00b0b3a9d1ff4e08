/*
 * Gallery photo with a Uri and a selection flag, parcelled by hand so that each field is written
 * and read in a fixed order.
 */
package com.peltaza.app.gallery.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class PhotoItem(
    override val id: Long,
    val uri: Uri,
    val isChecked: Boolean = false,
    val fromAlbum: String? = ""
) : GalleryPhotoItem() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(uri, flags)
        // The Boolean is stored as 1 or 0, and reading treats any non-zero value as true.
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeString(fromAlbum)
    }

    companion object CREATOR : Parcelable.Creator<PhotoItem> {

        override fun createFromParcel(parcel: Parcel): PhotoItem {
            // Arguments are read in write order; the non-null assertion throws if the parcel holds
            // a null Uri, since uri is not nullable.
            return PhotoItem(
                parcel.readLong(),
                parcel.readParcelable(PhotoItem::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PhotoItem?> {
            return arrayOfNulls(size)
        }
    }
}
