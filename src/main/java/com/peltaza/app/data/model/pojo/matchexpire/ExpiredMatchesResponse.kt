/*
 * Holds an optional list of UserMatchExpireDTO items with an optional nextUrl string, and validate
 * returns true only when items is non-null. The Parcel layout is a presence flag, then the item
 * count and each item in turn, then nextUrl. The private constructor reads that layout back in the
 * same order.
 */
package com.peltaza.app.data.model.pojo.matchexpire

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import java.util.ArrayList

@Keep
data class ExpiredMatchesResponse(
    var items: ArrayList<UserMatchExpireDTO>?,
    var nextUrl: String?
) : BaseModel(), Parcelable {

    override fun validate(): Boolean {
        return items != null
    }

    companion object CREATOR : Parcelable.Creator<ExpiredMatchesResponse> {
        override fun createFromParcel(parcel: Parcel): ExpiredMatchesResponse {
            return ExpiredMatchesResponse(parcel)
        }

        override fun newArray(size: Int): Array<ExpiredMatchesResponse?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(items = parcel.run {
        when (parcel.readInt() == 0) {
            true -> null
            else -> {
                // For two items the parcel holds 1, 2, item, item, nextUrl; the count sizes the
                // list before the items are read.
                val count = readInt()
                ArrayList<UserMatchExpireDTO>(count).apply {
                    repeat(count) {
                        add(UserMatchExpireDTO.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        }
    }, nextUrl = parcel.readString())

    override fun toString(): String {
        return "ExpiredMatchesResponse(items=$items, nextUrl=$nextUrl)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! assertions are needed because items is a mutable property, which cannot be
            // smart-cast after the null check.
            out.writeInt(items!!.size)
            items!!.forEach { it.writeToParcel(out, flags) }
        }

        out.writeString(nextUrl)
    }
}
