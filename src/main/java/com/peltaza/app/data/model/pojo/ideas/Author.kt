/*
 * Describes an author block with two flags, an optional title and an optional user, and moves it
 * through an Android Parcel. writeToParcel and CREATOR must write and read the fields in the same
 * order.
 */
package com.peltaza.app.data.model.pojo.ideas

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.peltaza.app.data.model.pojo.user.User

@Keep
data class Author(

    val show: Boolean,
    val isViewButton: Boolean,
    val title: String?,
    val user: User?

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero int reads back as
        // true.
        dest.writeInt(if (show) 1 else 0)
        dest.writeInt(if (isViewButton) 1 else 0)
        dest.writeString(title)
        dest.writeParcelable(user, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(source: Parcel) = Author(
                show = source.readInt() != 0,
                isViewButton = source.readInt() != 0,
                title = source.readString(),
                user = source.readParcelable(Author::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Author>(size)
        }
    }
}
