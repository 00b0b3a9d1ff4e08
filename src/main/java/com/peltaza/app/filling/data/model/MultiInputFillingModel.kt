/*
 * Holds one question that has several input fields, as a parcelable FillingModel. writeToParcel
 * writes four strings, then the field count, then each FieldModel inline. CREATOR reads them back
 * in that same order, so a change to either side must be mirrored in the other.
 */
package com.peltaza.app.filling.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MultiInputFillingModel(
    val key: String,
    val type: String,
    val text: String,
    val emoji: String,
    val fields: List<FieldModel>
) : FillingModel(), Parcelable {

    /**
     * Only the exact type string "modalEnum" counts as modal, and the check is case-sensitive.
     */
    fun withModal(): Boolean {
        return type == "modalEnum"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(emoji)
        // The count goes first so the reader knows how many FieldModel entries follow. An empty
        // list writes 0 and no entries.
        parcel.writeInt(fields.size)
        for (field in fields) {
            field.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiInputFillingModel> {
            override fun createFromParcel(parcel: Parcel): MultiInputFillingModel {
                val key = parcel.readString()!!
                val type = parcel.readString()!!
                val text = parcel.readString()!!
                val emoji = parcel.readString()!!
                val size = parcel.readInt()
                val fields = ArrayList<FieldModel>(size)
                repeat(size) {
                    // Each field is read back through FieldModel.CREATOR, which must consume
                    // exactly what field.writeToParcel wrote, or every later read goes out of
                    // step.
                    fields.add(FieldModel.CREATOR.createFromParcel(parcel))
                }
                return MultiInputFillingModel(key, type, text, emoji, fields)
            }

            override fun newArray(size: Int): Array<MultiInputFillingModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
