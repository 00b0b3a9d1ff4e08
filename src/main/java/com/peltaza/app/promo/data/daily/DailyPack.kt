/*
 * Holds a daily pack promo read by Gson from the annotated JSON keys and passes it between Android
 * components as a Parcelable. Writing and reading follow one fixed order: the features list, six
 * strings, then the nested value. The features list and the nested value are each preceded by an
 * int flag, 0 for null and 1 for present. Each feature and the nested value write and read their
 * own fields through their own CREATOR, so any change to field order must be made in both the
 * constructor and writeToParcel.
 */
package com.peltaza.app.promo.data.daily

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyPack(
    @SerializedName("features")
    val features: ArrayList<DailyPackFeature>? = null,
    @SerializedName("trackingKey")
    val trackingKey: String?,
    @SerializedName("header")
    val header: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("buttonLabel")
    val buttonLabel: String?,
    @SerializedName("policyText")
    val policyText: String? = null,
    @SerializedName("dailyPackValue")
    val dailyPackValue: DailyPackValue? = null,
) : Parcelable {
    /**
     * Rebuilds the pack by reading the parcel in exactly the order writeToParcel wrote it; a
     * single read out of order shifts every read after it.
     */
    constructor(parcel: Parcel) : this(
        features = if (parcel.readInt() == 0)
            null
        else {
            // The size written after the flag sets the list length, so for two features the parcel
            // holds 1, then 2, then the fields of each feature in turn.
            val size = parcel.readInt()
            val array = ArrayList<DailyPackFeature>(size)
            for (i in 0 until size) {
                array += DailyPackFeature.CREATOR.createFromParcel(parcel)
            }
            array
        },
        trackingKey = parcel.readString(),
        header = parcel.readString(),
        title = parcel.readString(),
        subtitle = parcel.readString(),
        buttonLabel = parcel.readString(),
        policyText = parcel.readString(),
        dailyPackValue = if (parcel.readInt() == 0) null else DailyPackValue.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a single 0, while an empty list is written as 1 followed by
        // size 0, so the two stay distinct after a round trip.
        if (features == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(features.size)
            features.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(trackingKey)
        parcel.writeString(header)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(buttonLabel)
        parcel.writeString(policyText)
        if (dailyPackValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dailyPackValue.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for it when unparceling.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<DailyPack> {
            override fun createFromParcel(parcel: Parcel): DailyPack {
                return DailyPack(parcel)
            }

            override fun newArray(size: Int): Array<DailyPack?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Nested value with two optional counts and two optional texts, parcelled with the same
     * flag-then-value scheme for its counts.
     */
    @Keep
    data class DailyPackValue(
        @SerializedName("meShowsCount")
        val meShowsCount: Long? = null,
        @SerializedName("baseUserShowsCount")
        val baseUserShowsCount: Long? = null,
        @SerializedName("text")
        val text: String? = null,
        @SerializedName("buttonText")
        val buttonText: String? = null,
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            meShowsCount = if (parcel.readInt() == 0) null else parcel.readLong(),
            baseUserShowsCount = if (parcel.readInt() == 0) null else parcel.readLong(),
            text = parcel.readString(),
            buttonText = parcel.readString(),
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A Long cannot be written to the parcel as null, so each count is preceded by 0 when
            // absent, or by 1 and then the value; for example, meShowsCount 3 writes 1 then 3.
            if (meShowsCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(meShowsCount)
            }

            if (baseUserShowsCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(baseUserShowsCount)
            }
            parcel.writeString(text)
            parcel.writeString(buttonText)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DailyPackValue> {
                override fun createFromParcel(parcel: Parcel) = DailyPackValue(parcel)

                override fun newArray(size: Int): Array<DailyPackValue?> = arrayOfNulls(size)
            }
        }
    }

}
