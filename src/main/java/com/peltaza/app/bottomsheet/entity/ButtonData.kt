/*
 * Carries one sheet button's id, title, tracking value, optional deep link, style, size and
 * enabled flag, and flattens it into an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order. Enums travel as their constant names and the flag
 * travels as 1 or 0.
 */
package com.peltaza.app.bottomsheet.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ButtonData(
    val id: String,
    val title: String,
    val track: String,
    val deepLink: Uri?,
    val style: ButtonDataStyle,
    val size: ButtonDataSize,
    val enabled: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(track)
        out.writeParcelable(deepLink, flags)
        // Enums are written by name, so valueOf throws IllegalArgumentException if the reading
        // side has no constant with that name.
        out.writeString(style.name)
        out.writeString(size.name)
        out.writeInt(if (enabled) { 1 } else { 0 })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonData> =
            object : Parcelable.Creator<ButtonData> {
                // Reads fields in write order; checkNotNull throws IllegalStateException when a
                // required string comes back null.
                override fun createFromParcel(parcel: Parcel): ButtonData =
                    ButtonData(
                        id = checkNotNull(parcel.readString()),
                        title = checkNotNull(parcel.readString()),
                        track = checkNotNull(parcel.readString()),
                        deepLink = parcel.readParcelable(ButtonData::class.java.classLoader),
                        style = ButtonDataStyle.valueOf(checkNotNull(parcel.readString())),
                        size = ButtonDataSize.valueOf(checkNotNull(parcel.readString())),
                        enabled = parcel.readInt() != 0,
                    )

                override fun newArray(size: Int): Array<ButtonData?> = arrayOfNulls(size)
            }
    }
}
