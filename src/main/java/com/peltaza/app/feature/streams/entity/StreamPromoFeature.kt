/*
 * Hand-written Parcelable for stream promo data: a flag for the diamonds intro and a list of
 * feature items, each parcelled as three strings. writeToParcel and createFromParcel must handle
 * fields in the same order, so changing one side requires changing the other.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class StreamPromoFeature() : Parcelable {
    /**
     * Mutable so the creator can fill both fields after calling the empty constructor.
     */
    var showDiamondsIntro: Boolean = false
    var listStreamFeature: List<StreamFeaturePromoItem> = emptyList()

    @Keep
    data class StreamFeaturePromoItem(
        val title: String,
        val subTitle: String,
        val image: String
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(subTitle)
            dest.writeString(image)
        }

        companion object {
            /**
             * Android finds the creator through a static CREATOR field, which JvmField exposes.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<StreamFeaturePromoItem> {
                // The non-null asserts throw if any string was written as null.
                override fun createFromParcel(source: Parcel) = StreamFeaturePromoItem(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<StreamFeaturePromoItem>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A marker int is written first, followed by the intro flag and the feature items.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
        dest.writeInt(if (showDiamondsIntro) 1 else 0)
        dest.writeTypedList(listStreamFeature)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StreamPromoFeature> {
            override fun createFromParcel(source: Parcel): StreamPromoFeature {
                // Skips the marker int written first.
                source.readInt()
                return StreamPromoFeature().apply {
                    showDiamondsIntro = source.readInt() != 0
                    // A null list read back becomes empty.
                    listStreamFeature = source.createTypedArrayList(StreamFeaturePromoItem.CREATOR) ?: emptyList()
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<StreamPromoFeature>(size)
        }
    }
}
