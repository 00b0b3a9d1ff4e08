/*
 * Holds a typed configuration made of a test id and a list of screens, where each screen has text
 * fields, a list of items and a count, and carries it through Android Parcels. Each class writes
 * its fields in a fixed order in writeToParcel, and its Parcel constructor reads them back in that
 * same order. Adding or reordering a field means changing both sides. A nullable number or list is
 * preceded by an int flag: 0 for null, 1 for present. A list also writes its size before its
 * elements. Nested objects are written by their own writeToParcel and read through their CREATOR,
 * so the response's byte layout contains the configuration's, which contains each screen's and
 * each item's.
 */
package com.peltaza.app.data.model.pojo.uxscores

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.common.data.BaseModel
import java.util.ArrayList

data class UxScoresResponse(
    var type: String? = null,
    var configuration: UxScoresConfiguration? = null
) : BaseModel(), Parcelable {

    // A leading 0/1 flag tells whether the configuration follows
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else UxScoresConfiguration.CREATOR.createFromParcel(parcel)
    )


    /**
     * Returns true for any content, including when both fields are null.
     */
    override fun validate() = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // Copying the mutable property into a local lets Kotlin smart-cast it to non-null for the
        // writeToParcel call below.
        val configuration = configuration
        if (configuration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            configuration.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class UxScoresConfiguration(
        var testId: Int? = null,
        var screens: ArrayList<UxScoresScreen>? = null
    ) : Parcelable {
        /**
         * Reads the testId flag, the optional testId, the screens flag, then the size and that
         * many screens. Example: testId 7 with two screens is read as ints 1, 7, 1, 2, followed by
         * both screens' data.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // An empty list, written as 1 then 0, reads back as an empty list. A null list is
                // written as 0 with no size, so the two stay distinct.
                val list = ArrayList<UxScoresScreen>(size)
                for (index in 0 until size) {
                    list.add(UxScoresScreen.CREATOR.createFromParcel(parcel))
                }
                list
            }
        ) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            val testId = testId
            if (testId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(testId)
            }
            val screens = screens
            if (screens == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(screens.size)
                for (screen in screens) {
                    screen.writeToParcel(dest, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UxScoresConfiguration> {
            override fun createFromParcel(parcel: Parcel): UxScoresConfiguration {
                return UxScoresConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<UxScoresConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class UxScoresScreen(
        var type: String? = null,
        var label: String? = null,
        var subLabel: String? = null,
        var placeholder: String? = null,
        var description: String? = null,
        var button: String? = null,
        var items: ArrayList<UxScoresScreenItems>? = null,
        var count: Int? = null
    ) : Parcelable {
        /**
         * Six strings come first in declaration order, then the items flag, size and elements,
         * then the count flag and value. writeToParcel below must keep the same sequence.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<UxScoresScreenItems>(size)
                for (index in 0 until size) {
                    list.add(UxScoresScreenItems.CREATOR.createFromParcel(parcel))
                }
                list
            },
            if (parcel.readInt() == 0) null else parcel.readInt()
        ) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(label)
            dest.writeString(subLabel)
            dest.writeString(placeholder)
            dest.writeString(description)
            dest.writeString(button)
            val items = items
            if (items == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(items.size)
                for (item in items) {
                    item.writeToParcel(dest, flags)
                }
            }
            val count = count
            // A count of 0 is written as 1, 0, so it reads back as 0 and not as null.
            if (count == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(count)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UxScoresScreen> {
            override fun createFromParcel(parcel: Parcel): UxScoresScreen {
                return UxScoresScreen(parcel)
            }

            override fun newArray(size: Int): Array<UxScoresScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class UxScoresScreenItems(
        var id: Int? = null,
        var reaction: String? = null,
        var label: String? = null
    ) : Parcelable {
        /**
         * Only id needs a flag. reaction and label go through writeString and readString, which
         * carry null themselves.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            val id = id
            if (id == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(id)
            }
            dest.writeString(reaction)
            dest.writeString(label)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UxScoresScreenItems> {
            override fun createFromParcel(parcel: Parcel): UxScoresScreenItems {
                return UxScoresScreenItems(parcel)
            }

            override fun newArray(size: Int): Array<UxScoresScreenItems?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Android looks up the companion named CREATOR to rebuild a UxScoresResponse from a Parcel.
     * Each nested class has its own CREATOR for the same purpose.
     */
    companion object CREATOR : Parcelable.Creator<UxScoresResponse> {
        override fun createFromParcel(parcel: Parcel): UxScoresResponse {
            return UxScoresResponse(parcel)
        }

        /**
         * Gives an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<UxScoresResponse?> {
            return arrayOfNulls(size)
        }
    }
}
