/*
 * Carries the live challenge dialog's settings across a Parcel, written and read by hand.
 * writeToParcel writes the gift list, then the can-use flag, then the placeholders, then the
 * enabled flag. CREATOR reads them back in that same order, so both sides must change together.
 * Placeholders are written inline through their own writeToParcel and read back through their own
 * createFromParcel, with no type marker.
 */
package com.peltaza.app.feature.streams.challenges

import android.os.Parcel
import android.os.Parcelable

class LiveChallengeDialogConfig(
    val giftSelection: List<Int>,
    val canUseChallenge: Boolean,
    val placeholders: List<ChallengePlaceholder>,
    val isChallengeEnabled: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is preceded by its size so the reader knows how many items follow. For
        // example, gifts [5, 9] are written as 2, 5, 9.
        dest.writeInt(giftSelection.size)
        giftSelection.forEach(dest::writeInt)
        // Booleans are written as ints, 1 for true, and the reader treats any non-zero value as
        // true.
        dest.writeInt(if (canUseChallenge) 1 else 0)
        dest.writeInt(placeholders.size)
        placeholders.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(if (isChallengeEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LiveChallengeDialogConfig> {
        override fun createFromParcel(parcel: Parcel): LiveChallengeDialogConfig {
            val rSize = parcel.readInt()
            val selection = ArrayList<Int>(rSize)
            for (i in 0 until rSize) {
                selection.add(parcel.readInt())
            }
            val canUse = parcel.readInt() != 0
            val pSize = parcel.readInt()
            val placeHolders = ArrayList<ChallengePlaceholder>(pSize)
            for (i in 0 until pSize) {
                placeHolders.add(ChallengePlaceholder.createFromParcel(parcel))
            }
            val isEnabled = parcel.readInt() != 0
            return LiveChallengeDialogConfig(selection, canUse, placeHolders, isEnabled)
        }

        override fun newArray(size: Int): Array<LiveChallengeDialogConfig?> = arrayOfNulls(size)
    }

    data class ChallengePlaceholder(
        val title: String,
        val giftId: Long,
        val count: Int,
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeLong(giftId)
            parcel.writeInt(count)
        }

        companion object CREATOR : Parcelable.Creator<ChallengePlaceholder> {
            override fun createFromParcel(parcel: Parcel): ChallengePlaceholder {
                // Fields are read in the order they were written, and a null title read back
                // throws because of the non-null assertion.
                return ChallengePlaceholder(parcel.readString()!!, parcel.readLong(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<ChallengePlaceholder?> = arrayOfNulls(size)
        }
    }
}
