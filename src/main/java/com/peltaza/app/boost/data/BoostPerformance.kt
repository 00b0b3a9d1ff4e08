/*
 * A Parcelable performance summary made of a title and optional views and likes blocks. Each block
 * is written behind an int presence flag and then through its own writeToParcel. The Parcel
 * constructor reads that flag first and only calls the nested CREATOR when the flag is nonzero.
 * Views and Likes use the same layout: text, count, and enabled stored as 1 or 0.
 */
package com.peltaza.app.boost.data

import android.os.Parcel
import android.os.Parcelable

data class BoostPerformance(
    @JvmField val title: String,
    @JvmField val views: Views?,
    @JvmField val likes: Likes?
) : Parcelable {

    // Each nested object is preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else Views.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) Likes.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * The title goes first, then the views flag and block, then the likes flag and block; the
     * Parcel constructor reads them in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The local copy lets Kotlin smart-cast the nullable property to non-null inside the else
        // branch.
        val views = views
        if (views == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            views.writeToParcel(parcel, flags)
        }
        val likes = likes
        if (likes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            likes.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The views block reads and writes text, count and enabled, in that order.
     */
    data class Views(
        @JvmField val text: String,
        @JvmField val count: Int,
        @JvmField val enabled: Boolean
    ) : Parcelable {
        /**
         * The !! needs a non-null text in the parcel, which the non-null property guarantees when
         * writing.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(count)
            parcel.writeInt(if (enabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Views> {
            override fun createFromParcel(parcel: Parcel): Views {
                return Views(parcel)
            }

            override fun newArray(size: Int): Array<Views?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The likes block has the same fields and parcel layout as Views, but it is a separate type
     * with its own CREATOR.
     */
    data class Likes(
        @JvmField val text: String,
        @JvmField val count: Int,
        @JvmField val enabled: Boolean
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(count)
            parcel.writeInt(if (enabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Likes> {
            override fun createFromParcel(parcel: Parcel): Likes {
                return Likes(parcel)
            }

            override fun newArray(size: Int): Array<Likes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The top-level CREATOR that the framework uses to rebuild a BoostPerformance, including its
     * nested blocks.
     */
    companion object CREATOR : Parcelable.Creator<BoostPerformance> {
        override fun createFromParcel(parcel: Parcel): BoostPerformance {
            return BoostPerformance(parcel)
        }

        override fun newArray(size: Int): Array<BoostPerformance?> {
            return arrayOfNulls(size)
        }
    }
}
