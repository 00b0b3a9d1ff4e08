/*
 * Wraps a title that is parcelled as a single string. Equality ignores case, so titles differing
 * only in case collapse in sets and maps. hashCode normalizes each character through uppercase
 * then lowercase, keeping it consistent with that equality.
 */
package com.peltaza.app.data.model.pojo.notificationcenter

import android.os.Parcel
import android.os.Parcelable

data class CenterMatchTitle(var title: String) : Parcelable {

    override fun equals(paramObject: Any?): Boolean {
        return if (paramObject !is CenterMatchTitle) false else if ((paramObject as CenterMatchTitle).title.equals(title, ignoreCase = true)) true else false
    }

    override fun hashCode(): Int {
        // Example: "Ab" and "aB" both fold to 31*97+98 = 3105.
        return title.fold(0) { h, c -> 31 * h + c.uppercaseChar().lowercaseChar().code }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, Flags: Int) {
        out.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CenterMatchTitle> {
            override fun createFromParcel(parcel: Parcel) = CenterMatchTitle(
                title = parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<CenterMatchTitle>(size)
        }
    }
}
