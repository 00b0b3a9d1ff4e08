/*
 * Models a promo feature description as a tree and makes the whole tree Parcelable by hand. The
 * tree holds two titles, a list of Info blocks and an optional tracking key, and each Info holds a
 * flat list of ListItem variants. FeatureDescription writes its strings, then a count, then each
 * Info inline, then the key. Info writes its fields, then a count, then each ListItem through
 * writeParcelable, then a 1/0 flag. Each CREATOR reads the same fields in the same order, so any
 * change to a writeToParcel must be mirrored in the matching createFromParcel.
 */
package com.peltaza.app.promo.data.feature_description

import android.os.Parcel
import android.os.Parcelable

/**
 * titleShort and titleFull are written as non-null strings and read back with !!. trackingKey is
 * the only nullable field at this level and round-trips as null through writeString/readString.
 */
data class FeatureDescription(
    val titleShort: String,
    val titleFull: String,
    val infoItems: List<Info>,
    val trackingKey: String?,
): Parcelable {

    /**
     * Returning 0 declares that no file descriptors are in the written contents; every nested type
     * returns the same.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel layout is titleShort, titleFull, the Info count, that many Info records, then
     * trackingKey. With two Info items the parcel holds two strings, the int 2, both Info
     * payloads, and finally the key.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleShort)
        dest.writeString(titleFull)
        // The size prefix tells createFromParcel how many Info records follow; an empty list
        // writes 0 and reads back as an empty list.
        dest.writeInt(infoItems.size)
        infoItems.forEach {
            // Info is written in place rather than through writeParcelable, so no class name
            // precedes it and the reader must call Info.createFromParcel directly.
            it.writeToParcel(dest, flags)
        }
        dest.writeString(trackingKey)
    }

    companion object CREATOR : Parcelable.Creator<FeatureDescription> {
        /**
         * Kotlin evaluates arguments in the order they appear at the call site, not in parameter
         * order. The named arguments below must therefore stay in the same order as the writes in
         * writeToParcel, or fields are read into the wrong properties.
         */
        override fun createFromParcel(parcel: Parcel): FeatureDescription {
            return FeatureDescription(
                titleShort = parcel.readString()!!,
                titleFull = parcel.readString()!!,
                infoItems = mutableListOf<Info>().apply {
                    // Each pass reads exactly one Info record, so after the loop the read position
                    // sits on trackingKey.
                    repeat(parcel.readInt()) {
                        add(Info.createFromParcel(parcel))
                    }
                },
                trackingKey = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<FeatureDescription?> {
            return arrayOfNulls(size)
        }
    }

    data class Info(
        val type: String,
        val title: String,
        val description: String?,
        val listItems: List<ListItem>,
        val currentPlan: Boolean,
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel layout is type, title, the nullable description, the item count, each item as a
         * class name plus its payload, then currentPlan.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(title)
            dest.writeString(description)
            dest.writeInt(listItems.size)
            listItems.forEach {
                // writeParcelable stores the concrete subclass name before the item's fields. The
                // reader uses that name to pick the matching ListItem CREATOR, so the items need
                // no type tag of their own.
                dest.writeParcelable(it, flags)
            }
            // The flag travels as an int, 1 for true and 0 for false; the reader treats any
            // nonzero value as true.
            dest.writeInt(if (currentPlan) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info {
                return Info(
                    type = parcel.readString()!!,
                    title = parcel.readString()!!,
                    description = parcel.readString(),
                    listItems = mutableListOf<ListItem>().apply {
                        repeat(parcel.readInt()) {
                            // readParcelable resolves the stored class name with Info's class
                            // loader, which also loads the nested ListItem subclasses. The !!
                            // holds because writeToParcel is only ever given non-null items.
                            add(parcel.readParcelable(Info::class.java.classLoader)!!)
                        }
                    },
                    currentPlan = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each subclass has its own CREATOR and writes only its own fields, with no discriminator;
         * the subclass is recovered from the class name stored by Info. These are plain classes,
         * so equality is by identity, and Info's generated equals inherits that through listItems.
         */
        sealed class ListItem : Parcelable {

            class Simple(
                val type: String,
                val title: String,
                val desc: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type)
                    dest.writeString(title)
                    dest.writeString(desc)
                }

                companion object CREATOR : Parcelable.Creator<Simple> {
                    override fun createFromParcel(parcel: Parcel): Simple {
                        return Simple(
                            type = parcel.readString()!!,
                            title = parcel.readString()!!,
                            desc = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<Simple?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            class WithTwoCount(
                val type: String,
                val title: String,
                val desc: String,
                val oldCount: String,
                val newCount: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * All five strings are non-null and are read back in this exact order, so oldCount
                 * and newCount must not be swapped on either side.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type)
                    dest.writeString(title)
                    dest.writeString(desc)
                    dest.writeString(oldCount)
                    dest.writeString(newCount)
                }

                companion object CREATOR : Parcelable.Creator<WithTwoCount> {
                    override fun createFromParcel(parcel: Parcel): WithTwoCount {
                        return WithTwoCount(
                            type = parcel.readString()!!,
                            title = parcel.readString()!!,
                            desc = parcel.readString()!!,
                            oldCount = parcel.readString()!!,
                            newCount = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<WithTwoCount?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            class WithOneCount(
                val type: String,
                val title: String,
                val desc: String,
                val count: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type)
                    dest.writeString(title)
                    dest.writeString(desc)
                    dest.writeString(count)
                }

                companion object CREATOR : Parcelable.Creator<WithOneCount> {
                    override fun createFromParcel(parcel: Parcel): WithOneCount {
                        return WithOneCount(
                            type = parcel.readString()!!,
                            title = parcel.readString()!!,
                            desc = parcel.readString()!!,
                            count = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<WithOneCount?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            class WithCountLabel(
                val type: String,
                val title: String,
                val desc: String,
                val countLabel: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type)
                    dest.writeString(title)
                    dest.writeString(desc)
                    dest.writeString(countLabel)
                }

                companion object CREATOR : Parcelable.Creator<WithCountLabel> {
                    override fun createFromParcel(parcel: Parcel): WithCountLabel {
                        return WithCountLabel(
                            type = parcel.readString()!!,
                            title = parcel.readString()!!,
                            desc = parcel.readString()!!,
                            countLabel = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<WithCountLabel?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * The header variants carry only display text and no type string, unlike the content
             * variants above.
             */
            class SingleLineHeader(
                val text: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(text)
                }

                companion object CREATOR : Parcelable.Creator<SingleLineHeader> {
                    override fun createFromParcel(parcel: Parcel): SingleLineHeader {
                        return SingleLineHeader(
                            text = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<SingleLineHeader?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            class TwoLineHeader(
                val title: String,
                val description: String,
            ) : ListItem() {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(title)
                    dest.writeString(description)
                }

                companion object CREATOR : Parcelable.Creator<TwoLineHeader> {
                    override fun createFromParcel(parcel: Parcel): TwoLineHeader {
                        return TwoLineHeader(
                            title = parcel.readString()!!,
                            description = parcel.readString()!!,
                        )
                    }

                    override fun newArray(size: Int): Array<TwoLineHeader?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
