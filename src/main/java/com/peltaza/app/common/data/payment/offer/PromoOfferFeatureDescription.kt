/*
 * Models a promo offer's feature description as a tree: top-level titles and a tracking key, a
 * list of Info blocks, each with FeatureSection groups, and each group holding Feature rows. Gson
 * fills the tree from JSON using the serialized names. Every level implements Parcelable by hand.
 * A parent writes each child inline by calling that child's writeToParcel, and rebuilds it in its
 * own CREATOR by calling the child's CREATOR at the same point. Each nullable list is written as a
 * presence int (0 or 1), then a size, then the elements. The reading side must consume values in
 * exactly the write order, or every later field is read from the wrong position.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PromoOfferFeatureDescription(
    @SerializedName("titleShort")
    val titleShort: String?,
    @SerializedName("titleFull")
    val titleFull: String?,
    @SerializedName("info")
    val info: List<Info>?,
    @SerializedName("trackingKey")
    val trackingKey: String?,
) : Parcelable {

    /**
     * One info block holding a type, texts, optional feature sections and an optional current
     * flag. Both optional values keep their null state across a parcel round trip.
     */
    @Keep
    data class Info(
        @SerializedName("type")
        val type: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("features")
        val features: List<FeatureSection>?,
        @SerializedName("current")
        val current: Boolean? = null,
    ) : Parcelable {
        /**
         * This is a plain class, not a data class, so it has no generated equals, hashCode or
         * copy. When two Info objects are compared, their features lists therefore compare
         * sections by reference.
         */
        @Keep
        class FeatureSection(
            @SerializedName("title")
            val title: String?,
            @SerializedName("description")
            val description: String?,
            @SerializedName("list")
            val list: List<Feature>?,
        ) : Parcelable {
            @Keep
            data class Feature(
                @SerializedName("type")
                val type: String?,
                @SerializedName("title")
                val title: String?,
                @SerializedName("desc")
                val desc: String?,
                @SerializedName("countLabel")
                val countLabel: String?,
                @SerializedName("countLabelOld")
                val countLabelOld: String?,
                @SerializedName("countLabelNew")
                val countLabelNew: String?,
            ) : Parcelable {

                /**
                 * True when either the old or the new count label has text. countLabel alone does
                 * not count: countLabel "5" with both other labels null gives false.
                 */
                fun isFeatureConsumable(): Boolean {
                    return !countLabelOld.isNullOrEmpty() || !countLabelNew.isNullOrEmpty()
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The six strings are written in constructor order. createFromParcel reads them
                 * back by position only, so reordering either side silently swaps fields.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(type)
                    out.writeString(title)
                    out.writeString(desc)
                    out.writeString(countLabel)
                    out.writeString(countLabelOld)
                    out.writeString(countLabelNew)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Feature> =
                        object : Parcelable.Creator<Feature> {
                            override fun createFromParcel(parcel: Parcel): Feature {
                                return Feature(
                                    parcel.readString(),
                                    parcel.readString(),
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

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(title)
                out.writeString(description)
                // A null list writes a single 0. A non-null list writes 1, the size, then each
                // Feature. An empty list writes 1 then 0 and comes back as an empty list, not
                // null.
                if (list == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(list.size)
                    for (feature in list) {
                        // Each Feature writes its six strings directly with no type header, so the
                        // reader must already know the element type at this position.
                        feature.writeToParcel(out, flags)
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
                                parcel.let { out ->
                                    if (out.readInt() == 0) {
                                        null
                                    } else {
                                        val size = out.readInt()
                                        // The list is presized to the stored count, and repeat
                                        // reads exactly that many Features. This leaves the parcel
                                        // positioned just past the section.
                                        ArrayList<FeatureSection.Feature>(size).apply {
                                            repeat(size) {
                                                add(Feature.CREATOR.createFromParcel(out))
                                            }
                                        }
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
         * The write order is three strings, then the features block, then the current block. The
         * Info CREATOR mirrors this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(type)
            out.writeString(title)
            out.writeString(description)
            if (features == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(features.size)
                for (featureSection in features) {
                    featureSection.writeToParcel(out, flags)
                }
            }
            // current is written as a marker followed by a value, so all three states survive:
            // null becomes [0], false becomes [1, 0] and true becomes [1, 1].
            if (current == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (current) 1 else 0)

            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Info> = object : Parcelable.Creator<Info> {
                override fun createFromParcel(parcel: Parcel): Info {
                    return Info(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.let { out ->
                            if (out.readInt() == 0) {
                                null
                            } else {
                                val size = out.readInt()
                                ArrayList<Info.FeatureSection>(size).apply {
                                    repeat(size) {
                                        add(Info.FeatureSection.CREATOR.createFromParcel(out))
                                    }
                                }
                            }
                        },
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Info?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * trackingKey is written after the whole info block. A reader therefore has to walk the entire
     * nested Info tree before it reaches this field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(titleShort)
        out.writeString(titleFull)
        if (info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(info.size)
            for (infoItem in info) {
                infoItem.writeToParcel(out, flags)
            }
        }
        out.writeString(trackingKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoOfferFeatureDescription> =
            object : Parcelable.Creator<PromoOfferFeatureDescription> {
                override fun createFromParcel(parcel: Parcel): PromoOfferFeatureDescription {
                    return PromoOfferFeatureDescription(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.let { out ->
                            if (out.readInt() == 0) {
                                null
                            } else {
                                val size = out.readInt()
                                // Each Info.CREATOR call consumes its own strings, sections and
                                // current flag. That leaves the parcel positioned at the next
                                // Info, or at trackingKey after the last one.
                                ArrayList<Info>(size).apply {
                                    repeat(size) {
                                        add(Info.CREATOR.createFromParcel(out))
                                    }
                                }
                            }
                        },
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<PromoOfferFeatureDescription?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
