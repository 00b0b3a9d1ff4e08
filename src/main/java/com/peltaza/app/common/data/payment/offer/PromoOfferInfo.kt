/*
 * Holds a promo offer description that Gson fills from JSON through the SerializedName keys and
 * that Android passes between components as a Parcelable. PromoOfferInfo nests an optional Content
 * and an optional list of FeatureSection, and each section holds a list of Feature items. At every
 * level, writeToParcel writes the fields in a fixed order and the matching CREATOR reads them back
 * in that same order. Nullable nested objects and lists are preceded by an int presence flag, 0
 * for null and 1 otherwise, and lists then carry their size before the elements. A change to any
 * writer must be mirrored in its reader, or every later read shifts.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromoOfferInfo(
    @SerializedName("key")
    val key: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("trial")
    val trial: Boolean,
    @SerializedName("content")
    val content: Content?,
    @SerializedName("features")
    val features: List<FeatureSection>?,

    @SerializedName("order")
    private var _order: Int?
) : Parcelable {

    /**
     * Gives order a default of 0 when "order" was missing or null in the JSON, while _order itself
     * stays null; assigning a value writes through, so _order is non-null afterwards.
     */
    var order: Int
        get() = _order ?: 0
        set(value) {
            _order = value
        }

    @Keep
    data class Content(
        val title: String?,
        val pricePeriod: String?,
        val buttonTitle: String?,
        val buttonSubtitle: String?
    ) : Parcelable {

        /**
         * writeString accepts null, so these four strings need no presence flags; createFromParcel
         * reads exactly four strings back in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(pricePeriod)
            parcel.writeString(buttonTitle)
            parcel.writeString(buttonSubtitle)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
                override fun createFromParcel(parcel: Parcel): Content {
                    return Content(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Content?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @Keep
    data class FeatureSection(
        @SerializedName("title")
        val title: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("list")
        val list: List<Feature>?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(description)
            // An empty list writes 1 and then a size of 0, so it reads back as an empty list
            // rather than null; only a null list writes the single 0.
            if (null == list) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(list.size)
                // Each Feature is written inline with no flag of its own, so the reader must call
                // Feature.CREATOR exactly once per counted element.
                list.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        override fun describeContents(): Int = 0

        @Keep
        data class Feature(
            @SerializedName("type")
            val type: String?,
            @SerializedName("title")
            val title: String?,
            @SerializedName("desc")
            val desc: String?,
            @SerializedName("countLabel")
            val countLabel: String?
        ) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(type)
                parcel.writeString(title)
                parcel.writeString(desc)
                parcel.writeString(countLabel)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Feature> = object : Parcelable.Creator<Feature> {
                    override fun createFromParcel(parcel: Parcel): Feature {
                        return Feature(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Feature?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FeatureSection> =
                object : Parcelable.Creator<FeatureSection> {
                    override fun createFromParcel(parcel: Parcel): FeatureSection {
                        return FeatureSection(
                            parcel.readString(),
                            parcel.readString(),
                            // presence flag, then element count
                            if (0 == parcel.readInt()) null else parcel.readInt().let { size ->
                                ArrayList<Feature>(size).apply {
                                    // For example, a stored size of 3 reads three consecutive
                                    // four-string Feature records, leaving the parcel positioned
                                    // at whatever follows this section.
                                    repeat(size) { add(Feature.CREATOR.createFromParcel(parcel)) }
                                }
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<FeatureSection?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes key, type, trial as 1 or 0, then content, features and order, each behind a presence
     * flag. For example, order 5 writes the ints 1 and 5, while a null order writes a single 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(key)
        writeString(type)
        writeInt(if (trial) 1 else 0)

        if (null == content) writeInt(0)
        else {
            writeInt(1)
            // Content gets no extra flag inside its body; after reading 1, the reader passes
            // straight to Content.CREATOR.
            content.writeToParcel(out, flags)
        }

        if (null == features) writeInt(0)
        else {
            writeInt(1)
            writeInt(features.size)
            // Each section writes its own list flag and size, so a features list of two sections
            // nests two flagged Feature lists after this size.
            features.forEach { it.writeToParcel(out, flags) }
        }

        if (null == _order) writeInt(0)
        else {
            writeInt(1)
            // Writes the raw _order rather than order, so that a null survives the round trip
            // instead of becoming 0.
            writeInt(_order!!)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PromoOfferInfo> =
            object : Parcelable.Creator<PromoOfferInfo> {
                // Reads each field in exactly the write order; any nonzero int for trial counts as
                // true.
                override fun createFromParcel(parcel: Parcel) = parcel.run {
                    PromoOfferInfo(
                        key = readString(),
                        type = readString(),
                        trial = 0 != readInt(),
                        content = if (0 == readInt()) null else Content.CREATOR.createFromParcel(parcel),
                        features = if (0 == readInt()) null else readInt().let { size ->
                            ArrayList<FeatureSection>(size).apply {
                                repeat(size) {
                                    add(
                                        FeatureSection.CREATOR.createFromParcel(parcel)
                                    )
                                }
                            }
                        },
                        _order = if (0 == readInt()) null else readInt()
                    )
                }

                override fun newArray(size: Int): Array<PromoOfferInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
