/*
 * Parcelable model of tabbed promo pages passed between Android components. PromoInfo holds
 * PageInfo tabs, and each tab has a title, a subtitle and a list of ListItem entries that are
 * either Header or Feature. Each writeToParcel writes its fields in a fixed order, and the
 * matching CREATOR reads them back in that same order. A change on one side must be mirrored on
 * the other, or later reads return the wrong data.
 */
package com.peltaza.app.promo.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PromoInfo(val infoTabs: List<PageInfo>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoInfo> = object : Parcelable.Creator<PromoInfo> {
            override fun createFromParcel(source: Parcel): PromoInfo {
                return PromoInfo(
                    infoTabs = MutableList(source.readInt()) {
                        PageInfo.CREATOR.createFromParcel(source)
                    }
                )
            }

            override fun newArray(size: Int): Array<PromoInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first, then each tab's fields inline; for example, two tabs write the int
        // 2 followed by two PageInfo bodies.
        dest.writeInt(infoTabs.size)
        infoTabs.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    @Keep
    class PageInfo(
        val tabTitle: String,
        val tabSubtitle: String,
        val listItems: List<ListItem>
    ) :
        Parcelable {

        /**
         * Sealed, so Header and Feature are the only item kinds. PageInfo writes them with
         * writeParcelable, which records the concrete class so the reader can choose the right
         * CREATOR.
         */
        sealed class ListItem : Parcelable {

            class Header(val title: String, val description: String?) : ListItem() {

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Header> = object : Parcelable.Creator<Header> {
                        // title must not be null and is read with !!, so a parcel holding null
                        // there throws; description may be null.
                        override fun createFromParcel(source: Parcel): Header =
                            Header(
                                title = source.readString()!!,
                                description = source.readString()
                            )

                        override fun newArray(size: Int): Array<Header?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(title)
                    dest.writeString(description)
                }
            }

            class Feature(
                val iconRes: Int,
                val iconBackgroundRes: Int,
                val title: String,
                val description: String,
                val countLabel: String?
            ) : ListItem() {

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Feature> = object : Parcelable.Creator<Feature> {
                        // Reads in the order writeToParcel writes: two resource ints, two required
                        // strings, then the optional countLabel.
                        override fun createFromParcel(source: Parcel): Feature =
                            Feature(
                                iconRes = source.readInt(),
                                iconBackgroundRes = source.readInt(),
                                title = source.readString()!!,
                                description = source.readString()!!,
                                countLabel = source.readString()
                            )

                        override fun newArray(size: Int): Array<Feature?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The field order here must match createFromParcel above exactly.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(iconRes)
                    dest.writeInt(iconBackgroundRes)
                    dest.writeString(title)
                    dest.writeString(description)
                    dest.writeString(countLabel)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PageInfo> = object : Parcelable.Creator<PageInfo> {
                // tabTitle and tabSubtitle must not be null; a null in the parcel throws at !!.
                override fun createFromParcel(source: Parcel): PageInfo =
                    PageInfo(
                        tabTitle = source.readString()!!,
                        tabSubtitle = source.readString()!!,
                        listItems = MutableList(source.readInt()) {
                            // readParcelable uses the written class name and this class loader to
                            // find the Header or Feature CREATOR. A null entry would throw at !!.
                            source.readParcelable<ListItem>(PageInfo::class.java.classLoader)!!
                        }
                    )

                override fun newArray(size: Int): Array<PageInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tabTitle)
            dest.writeString(tabSubtitle)
            // The count comes before the items so the reader knows how many to read; for example,
            // three items write 3, then three entries of class name plus body.
            dest.writeInt(listItems.size)
            listItems.forEach {
                dest.writeParcelable(it, flags)
            }
        }
    }
}
