/*
 * Describes one string-valued filling entry (key, type, emoji, name, text, hint, length,
 * placeholder and selected value) and flattens it into an Android Parcel by hand, so writeToParcel
 * and CREATOR must keep the same nine-field order.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class StringFillingModel constructor(
    val key: String,
    val type: String,
    val emoji: String,
    val name: String,
    val text: String,
    val hint: String,
    val length: Int,
    val placeholder: String,
    val selectedValue: String
) : FillingModel(), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes eight strings and one Int, with length in seventh place; a reordered or added field
     * here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(type)
        dest.writeString(emoji)
        dest.writeString(name)
        dest.writeString(text)
        dest.writeString(hint)
        dest.writeInt(length)
        dest.writeString(placeholder)
        dest.writeString(selectedValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StringFillingModel> = object : Parcelable.Creator<StringFillingModel> {
            override fun createFromParcel(parcel: Parcel): StringFillingModel {
                // Reads back in the written order; each "as String" cast throws if a string slot
                // held null.
                return StringFillingModel(
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readInt(),
                    parcel.readString() as String,
                    parcel.readString() as String

                )
            }

            // Gives Android an empty typed array for bulk unparceling.
            override fun newArray(size: Int): Array<StringFillingModel?> = arrayOfNulls(size)
        }
    }
}
