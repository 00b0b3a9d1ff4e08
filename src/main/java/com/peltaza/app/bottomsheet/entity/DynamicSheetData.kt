/*
 * Describes a dynamic bottom sheet (type, title, description, optional image, ButtonData list,
 * optional display and close tracking values) and writes it to a Parcel as one flat record. Nested
 * records are not written as Parcelables with class names. The image follows a 0/1 presence
 * marker, and the buttons follow a count. Each nested record is written by its own writeToParcel
 * and read back through its CREATOR, so the reader must repeat every step in exactly the same
 * order.
 */
package com.peltaza.app.bottomsheet.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class DynamicSheetData(
    val type: String,
    val title: String,
    val description: String,
    val image: ImageData?,
    val buttons: List<ButtonData>,
    val displayTrack: String?,
    val closeTrack: String?
) : Parcelable {
    /**
     * Smaller button form holding text, track and an optional deep link, with its own three-field
     * parcel layout read back in write order.
     */
    data class Button(
        val text: String,
        val track: String,
        val deeplink: Uri?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(text)
            out.writeString(track)
            out.writeParcelable(deeplink, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Button> =
                object : Parcelable.Creator<Button> {
                    override fun createFromParcel(parcel: Parcel): Button =
                        Button(
                            text = checkNotNull(parcel.readString()),
                            track = checkNotNull(parcel.readString()),
                            deeplink = parcel.readParcelable(Button::class.java.classLoader)
                        )

                    override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
                }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(title)
        out.writeString(description)
        // The 0/1 marker lets the reader tell an absent image from a present one; ImageData's two
        // strings follow only when the marker is 1.
        if (image == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            image.writeToParcel(out, flags)
        }
        // The count comes first so the reader knows how many ButtonData records follow; for two
        // buttons the parcel holds 2, then both records back to back.
        out.writeInt(buttons.size)
        buttons.forEach { it.writeToParcel(out, flags) }
        // Both tracking values may be null and are written last, so they must also be read last.
        out.writeString(displayTrack)
        out.writeString(closeTrack)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicSheetData> =
            object : Parcelable.Creator<DynamicSheetData> {
                override fun createFromParcel(parcel: Parcel): DynamicSheetData {
                    val type = checkNotNull(parcel.readString())
                    val title = checkNotNull(parcel.readString())
                    val description = checkNotNull(parcel.readString())
                    val image: ImageData? =
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            ImageData.CREATOR.createFromParcel(parcel)
                        }
                    val buttonsCount = parcel.readInt()
                    // Presized to the count read just before; the loop consumes exactly that many
                    // ButtonData records.
                    val buttons: MutableList<ButtonData> = ArrayList(buttonsCount)
                    repeat(buttonsCount) {
                        buttons.add(ButtonData.CREATOR.createFromParcel(parcel))
                    }
                    // displayTrack and closeTrack are read inside the argument list, and Kotlin
                    // evaluates arguments in written order, so displayTrack is read before
                    // closeTrack as writeToParcel expects; swapping the two lines would swap the
                    // values.
                    return DynamicSheetData(
                        type = type,
                        title = title,
                        description = description,
                        image = image,
                        buttons = buttons,
                        displayTrack = parcel.readString(),
                        closeTrack = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<DynamicSheetData?> = arrayOfNulls(size)
            }
    }
}
