/*
 * Groups a titled list of Ideas and flattens it into a Parcel as the title, a count, then each
 * item written inline by Ideas itself. CREATOR reads the same sequence back.
 */
package com.peltaza.app.data.model.pojo.ideas

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ComingSoonIdeas(

    val title: String,
    val items: ArrayList<Ideas>

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The count goes first so the reader knows how many records follow; three items give 3,
        // then three Ideas records.
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComingSoonIdeas> = object : Parcelable.Creator<ComingSoonIdeas> {
            override fun createFromParcel(source: Parcel) = ComingSoonIdeas(
                title = source.readString() as String,
                items = source.readInt().let { size ->
                    ArrayList<Ideas>(size).apply {
                        repeat(size) {
                            add(Ideas.CREATOR.createFromParcel(source))
                        }
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<ComingSoonIdeas>(size)
        }
    }
}
