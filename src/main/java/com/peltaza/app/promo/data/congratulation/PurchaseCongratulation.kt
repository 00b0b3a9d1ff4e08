/*
 * Describes the variants of a post-purchase congratulation and hand-writes Android Parcelable
 * serialization for each, so they can be written to a Parcel and restored from it. Each variant's
 * writeToParcel writes its fields in a fixed order, and its CREATOR reads them back in exactly
 * that order, so any change to one side must be mirrored on the other. Congratulation holds a list
 * of mixed ListItem subtypes written with writeParcelable, which records each item's class so the
 * right subtype comes back. CongratulationUpgrade writes its Feature items inline, with no type
 * information, and reads them back through Feature's own creator.
 */
package com.peltaza.app.promo.data.congratulation

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle

/**
 * Asks the code shrinker to keep this class, since reading a Parcelable back looks up classes and
 * their CREATOR fields by name at runtime.
 */
@Keep
sealed class PurchaseCongratulation : Parcelable {
    /**
     * Every field is nullable; writeString and readString keep null strings, so nulls come back as
     * null after a round trip.
     */
    data class Congratulation(
        val title: String?,
        val subTitle: String?,
        val listItems: List<ListItem>?,
        val trackingKey: String?,
        val bottomSheetType: String?,
        val currentBundleKey: String?,
    ) : PurchaseCongratulation() {
        /**
         * Each subtype serializes only its own fields; the enclosing Congratulation writes items
         * with writeParcelable, and readParcelable uses the recorded class name to choose the
         * matching CREATOR.
         */
        sealed class ListItem : Parcelable {

            data class Feature(
                val iconResId: Int,
                val backgroundResId: Int,
                val title: String,
                val countLabel: String?,
                val description: String?,
            ) : ListItem() {
                override fun describeContents(): Int = 0

                /**
                 * Order is icon, background, title, countLabel, description; createFromParcel
                 * below must read in this same order.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(iconResId)
                    dest.writeInt(backgroundResId)
                    dest.writeString(title)
                    dest.writeString(countLabel)
                    dest.writeString(description)
                }

                /**
                 * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on
                 * Feature, which is where Android looks for the creator.
                 */
                companion object CREATOR : Parcelable.Creator<Feature> {
                    override fun createFromParcel(parcel: Parcel): Feature {
                        // The non-null assertion on title holds for data written by writeToParcel,
                        // because title is a non-null String.
                        return Feature(
                            parcel.readInt(),
                            parcel.readInt(),
                            parcel.readString()!!,
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Feature?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            data class SingleLineHeader(
                val text: String,
            ) : ListItem() {
                override fun describeContents(): Int = 0

                /**
                 * Writes the single text field; the matching reader asserts it is non-null.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(text)
                }

                companion object CREATOR : Parcelable.Creator<SingleLineHeader> {
                    override fun createFromParcel(parcel: Parcel): SingleLineHeader {
                        return SingleLineHeader(
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<SingleLineHeader?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            data class TwoLineHeader(
                val title: String,
                val desc: String,
            ) : ListItem() {
                override fun describeContents(): Int = 0

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(title)
                    dest.writeString(desc)
                }

                companion object CREATOR : Parcelable.Creator<TwoLineHeader> {
                    override fun createFromParcel(parcel: Parcel): TwoLineHeader {
                        // Both strings are read with non-null assertions, matching the non-null
                        // title and desc fields written above.
                        return TwoLineHeader(
                            parcel.readString()!!,
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<TwoLineHeader?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(subTitle)
            // A leading 0/1 flag marks whether the list is present
            if (listItems == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // The size comes before the items so the reader knows how many to read. For two
                // items the layout is 1, 2, item, item. An empty list writes 1, 0 and reads back
                // as an empty list, not null.
                dest.writeInt(listItems.size)
                listItems.forEach { dest.writeParcelable(it, flags) }
            }
            dest.writeString(trackingKey)
            dest.writeString(bottomSheetType)
            dest.writeString(currentBundleKey)
        }

        companion object CREATOR : Parcelable.Creator<Congratulation> {
            override fun createFromParcel(parcel: Parcel): Congratulation {
                return Congratulation(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        ArrayList<ListItem>(size).apply {
                            repeat(size) {
                                // Congratulation's class loader is used to resolve the ListItem
                                // subtypes. The non-null assertion relies on the writer never
                                // storing null elements, which List<ListItem> rules out.
                                add(parcel.readParcelable(Congratulation::class.java.classLoader)!!)
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Congratulation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike Congratulation, the title, subtitle, item list and button gradient are non-null, and
     * the reader asserts or casts them accordingly.
     */
    data class CongratulationUpgrade(
        val title: String,
        val subTitle: String,
        val headerBackground: Int,
        val listItems: List<Feature>,
        val trackingKey: String?,
        val buttonGradient: Pair<Int, Int>,
        val bundle: PromoOfferBundle?,
        val purchaseContext: Int,
        val currentBundleKey: String?,
        val upgradeAvailable: Boolean,
    ) : PurchaseCongratulation() {

        /**
         * Parcelable in its own right, but the parent writes and reads it directly rather than
         * through writeParcelable.
         */
        data class Feature(
            val featureName: String,
            val title: String,
            val countLabel: String?,
            val description: String?,
            val canUpgrade: Boolean,
            val highlight: Boolean,
            val countLabelAfterUpgrade: String?
        ) : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(featureName)
                parcel.writeString(title)
                parcel.writeString(countLabel)
                parcel.writeString(description)
                // Booleans travel as ints, 1 or 0; the reader treats any non-zero value as true.
                parcel.writeInt(if (canUpgrade) 1 else 0)
                parcel.writeInt(if (highlight) 1 else 0)
                parcel.writeString(countLabelAfterUpgrade)
            }

            companion object CREATOR : Parcelable.Creator<Feature> {
                override fun createFromParcel(parcel: Parcel): Feature {
                    return Feature(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Feature?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(subTitle)
            dest.writeInt(headerBackground)
            // The count is written first, then each Feature inline without its class name. For
            // three features the layout is 3 followed by three runs of seven values;
            // createFromParcel reads the count and calls Feature.createFromParcel that many times.
            dest.writeInt(listItems.size)
            listItems.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeString(trackingKey)
            // kotlin.Pair is Serializable, so the pair goes through Java serialization; the reader
            // casts the result back to Pair<Int, Int>.
            dest.writeSerializable(buttonGradient)
            // A null bundle is written as a null marker, and readParcelable on the reading side
            // returns null for it.
            dest.writeParcelable(bundle, flags)
            dest.writeInt(purchaseContext)
            dest.writeString(currentBundleKey)
            dest.writeInt(if (upgradeAvailable) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<CongratulationUpgrade> {
            override fun createFromParcel(parcel: Parcel): CongratulationUpgrade {
                return CongratulationUpgrade(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    ArrayList<Feature>().apply {
                        // The count read here must be the one written before the features; reading
                        // it out of order would misalign every later field.
                        repeat(parcel.readInt()) {
                            add(Feature.createFromParcel(parcel))
                        }
                    },
                    parcel.readString(),
                    parcel.readSerializable() as Pair<Int, Int>,
                    parcel.readParcelable(CongratulationUpgrade::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<CongratulationUpgrade?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds only an optional bottom sheet type, written and read as a single string.
     */
    data class OldCongratulation(
        val bottomSheetType: String?
    ) : PurchaseCongratulation() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(bottomSheetType)
        }

        companion object CREATOR : Parcelable.Creator<OldCongratulation> {
            override fun createFromParcel(parcel: Parcel): OldCongratulation {
                return OldCongratulation(parcel.readString())
            }

            override fun newArray(size: Int): Array<OldCongratulation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
