/*
 * Holds one idea with its rate and the viewer's vote flags, and turns it into a Parcel and back so
 * it can be passed between Android components. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. Each optional Author and Comment is preceded by a 0/1
 * marker. The vote methods change rate and both flags together, so after any of them at most one
 * flag stays set.
 */
package com.peltaza.app.data.model.pojo.ideas

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel

@Keep
data class Ideas(
    val id: Long,
    val title: String,
    val description: String,
    var rate: Int,
    var upvoted: Boolean,
    var downvoted: Boolean,
    val state: String? = null,
    val author: Author?,
    val comment: Comment?,
    val image: String? = null
) : BaseModel(), Parcelable {
    override fun validate() = true

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(title)
        out.writeString(description)
        out.writeInt(rate)
        out.writeInt(if (upvoted) 1 else 0)
        out.writeInt(if (downvoted) 1 else 0)
        out.writeString(state)
        // A lone 0 stands for null; a 1 is followed by the nested object's own fields, which
        // createFromParcel reads back at the same position.
        if (author == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            author.writeToParcel(out, flags)
        }
        if (comment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            comment.writeToParcel(out, flags)
        }
        out.writeString(image)
    }

    /**
     * Turning a downvote into an upvote moves the rate by 2: 5 becomes 7, while 5 with no prior
     * vote becomes 6.
     */
    fun upVote() {
        rate += if (downvoted) 2 else 1
        upvoted = true
        downvoted = false
    }

    /**
     * Mirrors upVote: 5 with an upvote drops to 3.
     */
    fun downVote() {
        rate -= if (upvoted) 2 else 1
        downvoted = true
        upvoted = false
    }

    /**
     * Expects one vote to be set: an upvote is undone by subtracting 1, otherwise 1 is added back.
     */
    fun deleteVote() {
        if (upvoted) {
            rate -= 1
        } else {
            rate += 1
        }
        upvoted = false
        downvoted = false
    }

    companion object CREATOR : Parcelable.Creator<Ideas> {
        /**
         * Title and description use !!, so a parcel holding null there throws.
         */
        override fun createFromParcel(parcel: Parcel) = Ideas(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else Author.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Comment.CREATOR.createFromParcel(parcel),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Ideas?> = arrayOfNulls(size)
    }

}
