/*
 * Carries one image answer (id, key, image string, text, checked state and next question id)
 * through a Parcel. writeToParcel writes six values and createFromParcel reads them back in the
 * same order, so adding a field needs matching changes in both.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RegflowPhotoItem(
    val answerId: Long = -1,
    val key: String = "",
    val image: String = "",
    val text: String = "",
    val checked: Boolean = false,
    val nextQuestion: Long = -1
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(answerId)
        parcel.writeString(key)
        parcel.writeString(image)
        parcel.writeString(text)
        // The Boolean is stored as the int 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (checked) 1 else 0)
        parcel.writeLong(nextQuestion)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegflowPhotoItem> = object : Parcelable.Creator<RegflowPhotoItem> {
            // The three strings are read with !!, so a null where a string was expected throws
            // NullPointerException.
            override fun createFromParcel(parcel: Parcel): RegflowPhotoItem = RegflowPhotoItem(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readLong()
            )
            override fun newArray(size: Int): Array<RegflowPhotoItem?> = arrayOfNulls(size)
        }
    }
}
