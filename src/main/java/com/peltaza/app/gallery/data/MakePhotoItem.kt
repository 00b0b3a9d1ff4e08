/*
 * Gallery entry that carries only its id, with hand-written parcel, equality and hash logic based
 * on that id alone.
 */
package com.peltaza.app.gallery.data

import android.os.Parcel
import android.os.Parcelable

class MakePhotoItem(override val id: Long) : GalleryPhotoItem() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MakePhotoItem) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an Int the same way Long.hashCode does, so equal ids give equal
        // hashes.
        return (id xor (id ushr 32)).toInt()
    }

    override fun toString(): String {
        return "MakePhotoItem(id=$id)"
    }

    /**
     * Named CREATOR so Android can find the parcel factory; it reads back the single Long that
     * writeToParcel wrote.
     */
    companion object CREATOR : Parcelable.Creator<MakePhotoItem> {

        override fun createFromParcel(parcel: Parcel): MakePhotoItem {
            return MakePhotoItem(parcel.readLong())
        }

        override fun newArray(size: Int): Array<MakePhotoItem?> {
            return arrayOfNulls(size)
        }
    }
}
