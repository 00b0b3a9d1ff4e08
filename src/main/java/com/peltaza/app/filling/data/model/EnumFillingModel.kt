/*
 * Holds an enum-style filling question with its selectable values and its chosen indices, if any,
 * and turns it into a Parcel and back. The secondary constructor must read the fields in exactly
 * the order that writeToParcel writes them. The CREATOR companion sends unparcelling through that
 * constructor.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EnumFillingModel(
    val key: String,
    val type: String,
    val emoji: String,
    val name: String,
    val text: String,
    val multiselect: Boolean = false,
    val values: List<ValueModel>,
    val selectedValue: List<Int>? = null
) : FillingModel(), Parcelable {

    /**
     * Each string is forced non-null, so a parcel with null in any string slot throws here;
     * multiselect comes back true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        List(parcel.readInt()) { ValueModel.CREATOR.createFromParcel(parcel) },
        // presence flag, then size and items
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readInt() }
    )

    /**
     * For a selectedValue of listOf(2, 5), the tail written is 1, 2, 2, 5; for null, it is just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(key)
        writeString(type)
        writeString(emoji)
        writeString(name)
        writeString(text)
        writeInt(if (multiselect) 1 else 0)
        writeInt(values.size)
        values.forEach { it.writeToParcel(this, flags) }
        // presence flag, then size and items
        if (selectedValue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(selectedValue.size)
            selectedValue.forEach { writeInt(it) }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EnumFillingModel> {
        override fun createFromParcel(parcel: Parcel): EnumFillingModel {
            return EnumFillingModel(parcel)
        }

        override fun newArray(size: Int): Array<EnumFillingModel?> {
            return arrayOfNulls(size)
        }
    }
}
