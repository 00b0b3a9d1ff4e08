/*
 * Holds one selectable answer of a list question and moves it through a Parcel field by field.
 * writeToParcel and CREATOR.createFromParcel must keep the same order and types, because Parcel
 * values carry no names. The nullable startTab travels as an int flag, followed by its enum
 * constant name only when it is set.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.model.StartTab

@Keep
data class RegflowListAnswer(
    val answerId: Long = -1,
    val key: String = "",
    val emoji: String? = null,
    val text: String = "",
    val checked: Boolean = false,
    val nextQuestion: Long = -1,
    val weight: Int = 0,
    val startTab: StartTab? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(answerId)
        parcel.writeString(key)
        parcel.writeString(emoji)
        parcel.writeString(text)
        parcel.writeInt(if (checked) 1 else 0)
        parcel.writeLong(nextQuestion)
        parcel.writeInt(weight)
        // A 0 means no tab and nothing more follows, while a 1 means a name string comes next, so
        // the reader knows whether to read one more value.
        if (startTab == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(startTab.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegflowListAnswer> =
            object : Parcelable.Creator<RegflowListAnswer> {
                // Reads in exactly the write order: a long, three strings, the checked int, a
                // long, the weight int, then the tab flag.
                override fun createFromParcel(parcel: Parcel): RegflowListAnswer =
                    RegflowListAnswer(
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else StartTab.valueOf(parcel.readString()!!)
                    )

                override fun newArray(size: Int): Array<RegflowListAnswer?> =
                    arrayOfNulls(size)
            }
    }
}
