/*
 * Holds the five text fields of a confirmation dialog and makes them Parcelable so the object can
 * travel in a Bundle or Intent. Every field is written to the parcel in a fixed order and read
 * back in the same order. Equality, hashing and toString are built by hand over all five fields.
 */
package com.peltaza.app.onboarding.ui.center

import android.os.Parcel
import android.os.Parcelable

class ConfirmationDialog(
    val title: String,
    val desc: String,
    val btnConfirmText: String,
    val btnCancelText: String,
    val track: String
): Parcelable {

    /**
     * The reads must follow the same order as writeToParcel. Each !! throws if the parcel holds a
     * null string at that position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * The order title, desc, btnConfirmText, btnCancelText, track is the layout the parcel
     * constructor expects. Changing one side without the other swaps or shifts the field values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(btnConfirmText)
        parcel.writeString(btnCancelText)
        parcel.writeString(track)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfirmationDialog) return false

        if (title != other.title) return false
        if (desc != other.desc) return false
        if (btnConfirmText != other.btnConfirmText) return false
        if (btnCancelText != other.btnCancelText) return false
        if (track != other.track) return false

        return true
    }

    /**
     * Combines the same five fields that equals compares, using the 31-multiplier scheme, so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + btnConfirmText.hashCode()
        result = 31 * result + btnCancelText.hashCode()
        result = 31 * result + track.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConfirmationDialog(" +
                "title=$title, " +
                "desc=$desc, " +
                "btnConfirmText=$btnConfirmText, " +
                "btnCancelText=$btnCancelText, " +
                "track=$track)"
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<ConfirmationDialog> {
        override fun createFromParcel(parcel: Parcel): ConfirmationDialog {
            return ConfirmationDialog(parcel)
        }

        /**
         * The slots start as null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<ConfirmationDialog?> {
            return arrayOfNulls(size)
        }
    }
}
