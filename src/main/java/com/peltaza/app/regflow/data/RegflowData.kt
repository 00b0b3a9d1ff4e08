/*
 * Defines the data for each step of a question flow as a sealed family of immutable records: photo
 * picks, list answers, a single slider, a range slider and a final loading screen. Each record
 * except Empty implements Parcelable by hand, so the class can be passed through a Parcel. Its
 * writeToParcel writes fields in a fixed order, and its CREATOR reads them back in that same
 * order. Nested items (photo items, list answers, sliders) write and read their own fields inline
 * through their own writeToParcel and CREATOR. Changing the field order on one side only shifts
 * every later read and corrupts the whole record.
 */
package com.peltaza.app.regflow.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Being sealed lets a when over these subclasses be exhaustive without an else branch; Empty is
 * the only subclass that is neither a data class nor Parcelable.
 */
sealed class RegflowData {

    /**
     * Describes a photo step; the Long ids default to -1, and photos can be empty, in which case
     * photoCount returns 0.
     */
    @Keep
    data class RegflowPhotoData(
        val questionId: Long = -1,
        val headerText: String = "",
        val key: String = "",
        val skippable: Boolean = false,
        val multiSelect: Boolean = false,
        val nextId: Long = -1,
        val skipNextId: Long = -1,
        val additionalInfo: AdditionalInfo? = null,
        val photos: List<RegflowPhotoItem> = listOf(),
    ) : RegflowData(), Parcelable {
        /**
         * Optional extra text for a photo step; all three strings are non-null, so the reads with
         * !! below match what writeToParcel produced.
         */
        @Keep
        data class AdditionalInfo(
            val description: String = "",
            val appendBtn: String = "",
            val discardBtn: String = "",
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(description)
                dest.writeString(appendBtn)
                dest.writeString(discardBtn)
            }

            /**
             * Naming the companion CREATOR is what exposes it as the static CREATOR field that
             * Parcel expects on a Parcelable class.
             */
            companion object CREATOR : Parcelable.Creator<AdditionalInfo> {
                override fun createFromParcel(parcel: Parcel): AdditionalInfo {
                    return AdditionalInfo(
                        description = parcel.readString()!!,
                        appendBtn = parcel.readString()!!,
                        discardBtn = parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<AdditionalInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Plain size of photos; duplicate items each count.
         */
        fun photoCount(): Int {
            return photos.size
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each write here has a matching read, in this same order, in createFromParcel below.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(questionId)
            dest.writeString(headerText)
            dest.writeString(key)
            // Booleans travel as ints 1 or 0; the reader treats any non-zero value as true.
            dest.writeInt(if (skippable) 1 else 0)
            dest.writeInt(if (multiSelect) 1 else 0)
            dest.writeLong(nextId)
            dest.writeLong(skipNextId)
            // A 1 or 0 marker comes before the nested fields, so the reader knows whether to read
            // AdditionalInfo at all: null writes just 0, and present info writes 1 followed by its
            // three strings.
            if (additionalInfo != null) {
                dest.writeInt(1)
                additionalInfo.writeToParcel(dest, flags)
            } else {
                dest.writeInt(0)
            }
            // The size comes before the items so the reader knows how many records to read; three
            // photos write 3 followed by three item records, and an empty list writes only 0.
            dest.writeInt(photos.size)
            photos.forEach { item ->
                item.writeToParcel(dest, flags)
            }


        }

        companion object CREATOR : Parcelable.Creator<RegflowPhotoData> {
            override fun createFromParcel(parcel: Parcel): RegflowPhotoData {
                return RegflowPhotoData(
                    questionId = parcel.readLong(),
                    headerText = parcel.readString()!!,
                    key = parcel.readString()!!,
                    skippable = parcel.readInt() != 0,
                    multiSelect = parcel.readInt() != 0,
                    nextId = parcel.readLong(),
                    skipNextId = parcel.readLong(),
                    additionalInfo = if (parcel.readInt() == 0) null else RegflowPhotoData.AdditionalInfo.createFromParcel(
                        parcel
                    ),
                    photos = buildList {
                        // The count read here comes from writeToParcel; 0 skips the loop and gives
                        // an empty list.
                        repeat(parcel.readInt()) {
                            add(RegflowPhotoItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<RegflowPhotoData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Describes a list step; unlike the photo record, its answer list sits before the two ids in
     * the parcel layout, not after them.
     */
    @Keep
    data class RegflowListData(
        val questionId: Long = -1,
        val key: String = "",
        val headerEmoji: String? = null,
        val headerText: String = "",
        val skippable: Boolean = false,
        val multiSelect: Boolean = false,
        val answers: List<RegflowListAnswer> = listOf(),
        val skipId: Long = -1,
        val nextId: Long = -1,
    ) : RegflowData(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(questionId)
            dest.writeString(key)
            // headerEmoji may be null: writeString accepts null, and the matching read keeps it
            // nullable with no !!.
            dest.writeString(headerEmoji)
            dest.writeString(headerText)
            dest.writeInt(if (skippable) 1 else 0)
            dest.writeInt(if (multiSelect) 1 else 0)

            // The count prefix plus the items must be read before skipId and nextId, because those
            // two longs follow the list in the stream.
            dest.writeInt(answers.size)
            answers.forEach { item ->
                item.writeToParcel(dest, flags)
            }
            dest.writeLong(skipId)
            dest.writeLong(nextId)
        }

        companion object CREATOR : Parcelable.Creator<RegflowListData> {
            override fun createFromParcel(parcel: Parcel): RegflowListData {
                return RegflowListData(
                    questionId = parcel.readLong(),
                    key = parcel.readString()!!,
                    headerEmoji = parcel.readString(),
                    headerText = parcel.readString()!!,
                    skippable = parcel.readInt() != 0,
                    multiSelect = parcel.readInt() != 0,
                    answers = buildList {
                        // Reads exactly the number of answers that was written, leaving the parcel
                        // positioned at skipId.
                        repeat(parcel.readInt()) {
                            add(RegflowListAnswer.CREATOR.createFromParcel(parcel))
                        }
                    },
                    skipId = parcel.readLong(),
                    nextId = parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<RegflowListData?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Describes a single-slider step; there is no nextId field, only skipId.
     */
    @Keep
    data class RegflowSliderData(
        val questionId: Long = -1,
        val key: String = "",
        val headerEmoji: String? = null,
        val headerText: String = "",
        val skippable: Boolean = false,
        val slider: RegflowSlider = RegflowSlider(),
        val skipId: Long = -1,
    ) : RegflowData(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(questionId)
            dest.writeString(key)
            dest.writeString(headerEmoji)
            dest.writeString(headerText)
            dest.writeInt(if (skippable) 1 else 0)

            // The slider is written inline with no length or presence marker, so RegflowSlider's
            // CREATOR must consume exactly the bytes its writeToParcel wrote before skipId can be
            // read.
            slider.writeToParcel(dest, flags)
            dest.writeLong(skipId)
        }

        companion object CREATOR : Parcelable.Creator<RegflowSliderData> {
            override fun createFromParcel(parcel: Parcel): RegflowSliderData {
                val regflowSliderData = RegflowSliderData(
                    questionId = parcel.readLong(),
                    key = parcel.readString()!!,
                    headerEmoji = parcel.readString(),
                    headerText = parcel.readString()!!,
                    skippable = parcel.readInt() != 0,
                    slider = RegflowSlider.CREATOR.createFromParcel(parcel),
                    skipId = parcel.readLong(),
                )
                return regflowSliderData
            }

            override fun newArray(size: Int): Array<RegflowSliderData?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Same layout as the single-slider record; only the nested slider type differs, and that
     * type's CREATOR must read back what its writer produced.
     */
    @Keep
    data class RegflowRangeSliderData(
        val questionId: Long = -1,
        val key: String = "",
        val headerEmoji: String? = null,
        val headerText: String = "",
        val skippable: Boolean = false,
        val slider: RegflowRangeSlider = RegflowRangeSlider(),
        val skipId: Long = -1,
    ) : RegflowData(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(questionId)
            dest.writeString(key)
            dest.writeString(headerEmoji)
            dest.writeString(headerText)
            dest.writeInt(if (skippable) 1 else 0)

            // As in the single-slider record, the nested range slider sits between skippable and
            // skipId in the stream.
            slider.writeToParcel(dest, flags)
            dest.writeLong(skipId)
        }

        companion object CREATOR : Parcelable.Creator<RegflowRangeSliderData> {
            override fun createFromParcel(parcel: Parcel): RegflowRangeSliderData {
                val regflowRangeSliderData = RegflowRangeSliderData(
                    questionId = parcel.readLong(),
                    key = parcel.readString()!!,
                    headerEmoji = parcel.readString(),
                    headerText = parcel.readString()!!,
                    skippable = parcel.readInt() != 0,
                    slider = RegflowRangeSlider.CREATOR.createFromParcel(parcel),
                    skipId = parcel.readLong(),
                )
                return regflowRangeSliderData
            }

            override fun newArray(size: Int): Array<RegflowRangeSliderData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Describes the closing step: a title, a delay in the unit its consumer uses, and a loader
     * style chosen from the constants below.
     */
    @Keep
    data class RegflowFinalData(
        val key: String = "",
        val title: String = "",
        val isBiggerText: Boolean = false,
        val delay: Long = 0L,
        val loaderStyle: Int = LOADER_STYLE_ROBOT
    ) : RegflowData(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(key)
            dest.writeString(title)
            dest.writeInt(if (isBiggerText) 1 else 0)
            dest.writeLong(delay)
            // loaderStyle is written as a raw Int with no check, so any value, including one that
            // matches no constant, survives the round trip unchanged.
            dest.writeInt(loaderStyle)
        }

        /**
         * This companion also holds constants, so it is not itself the creator; CREATOR lives in
         * it as a separate field.
         */
        companion object {
            const val LOADER_STYLE_ROBOT = 0
            const val LOADER_STYLE_GOLDBERG = 1
            const val LOADER_STYLE_USERS_GRID = 2
            const val LOADER_STYLE_HEARTS = 4
            const val LOADER_STYLE_PULSAR = 5
            const val LOADER_STYLE_MATCHES_SIMPLE = 7

            @JvmField
            val CREATOR: Parcelable.Creator<RegflowFinalData> = object : Parcelable.Creator<RegflowFinalData> {
                override fun createFromParcel(parcel: Parcel): RegflowFinalData {
                    return RegflowFinalData(
                        key = parcel.readString()!!,
                        title = parcel.readString()!!,
                        isBiggerText = parcel.readInt() != 0,
                        delay = parcel.readLong(),
                        loaderStyle = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<RegflowFinalData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A record with no data; because it is not Parcelable, it cannot be written into a Parcel like
     * the other subclasses.
     */
    object Empty : RegflowData()

}
