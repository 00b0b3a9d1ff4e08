/*
 * Holds a visibility flag with an optional title and comment text, and writes them to a Parcel in
 * that order, which CREATOR reads back in the same order.
 */
package com.peltaza.app.data.model.pojo.ideas

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Comment(

    val show: Boolean,
    val title: String?,
    val comment: String?

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag goes in as 1 or 0; on reading, any nonzero int counts as true.
        dest.writeInt(if (show) 1 else 0)
        dest.writeString(title)
        dest.writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel) = Comment(
                show = source.readInt() != 0,
                title = source.readString(),
                comment = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Comment>(size)
        }
    }
}
