/*
 * Wraps a list of Ideas, an end flag and an optional coming-soon group, serving as both a
 * BaseModel and a Parcelable. writeToParcel lays out the ideas count and items, the end flag, then
 * a presence marker before the group. CREATOR reads them back in that exact order, handing each
 * item to Ideas.CREATOR and the group to ComingSoonIdeas.CREATOR.
 */
package com.peltaza.app.data.model.pojo.ideas

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel

@Keep
data class IdeaResponse(

    val ideas: ArrayList<Ideas>,
    val end: Boolean,
    val comingSoon: ComingSoonIdeas? = null

) : BaseModel(), Parcelable {
    override fun validate() = true

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ideas.size)
        ideas.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (end) 1 else 0)
        // A 0 marker means no group follows, and 1 means the group's fields come next, so a null
        // group survives the round trip.
        if (comingSoon == null) dest.writeInt(0) else {
            dest.writeInt(1)
            comingSoon.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdeaResponse> = object : Parcelable.Creator<IdeaResponse> {
            override fun createFromParcel(source: Parcel) = IdeaResponse(
                ideas = source.readInt().let { size ->
                    ArrayList<Ideas>(size).apply {
                        repeat(size) {
                            add(Ideas.CREATOR.createFromParcel(source))
                        }
                    }
                },
                end = source.readInt() != 0,
                comingSoon = if (source.readInt() == 0) null else ComingSoonIdeas.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<IdeaResponse>(size)
        }
    }
}
