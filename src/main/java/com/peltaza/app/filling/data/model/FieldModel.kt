/*
 * Holds one form field: its label, placeholder, current value, selectable values and chosen index.
 * It is turned into a Parcel and back through the secondary constructor and the CREATOR companion.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FieldModel(
    val key: String,
    val type: String,
    val maxLength: Int,
    val label: String,
    val placeholder: String,
    val value: String,
    val values: List<ValueModel>,
    val modalText: String,
    val selectedValue: Int
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, so adding or moving a field means
     * changing both; values is rebuilt from a count followed by that many ValueModel entries.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        List(parcel.readInt()) { ValueModel.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeInt(maxLength)
        parcel.writeString(label)
        parcel.writeString(placeholder)
        parcel.writeString(value)
        parcel.writeInt(values.size)
        values.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(modalText)
        // selectedValue is a plain Int written with no presence flag, unlike the nullable list in
        // EnumFillingModel.
        parcel.writeInt(selectedValue)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FieldModel> {
        override fun createFromParcel(parcel: Parcel) =
            FieldModel(
                parcel
            )

        override fun newArray(size: Int) = arrayOfNulls<FieldModel?>(size)
    }
}
