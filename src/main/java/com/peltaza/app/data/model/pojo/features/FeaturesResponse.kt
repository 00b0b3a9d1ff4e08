/*
 * Models a features and subscription response and copies it into an Android Parcel and back by
 * hand. Each writeToParcel writes its fields in a fixed order, and the matching CREATOR reads them
 * back in that same order. Nested objects are written inline in the same parcel: FeaturesItem
 * carries Counters, which carries ItemsItem, and the response carries an optional Bundle. Nullable
 * values get a 1/0 presence int before them. The parcel holds no field names, so each writer and
 * its reader must be changed together.
 */
package com.peltaza.app.data.model.pojo.features

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel

@Keep
class FeaturesResponse(
    val features: List<FeaturesItem> = ArrayList(),
    val subscribeState: String? = null,
    val bundle: Bundle? = null,
    val vipTo: Long? = null
) : BaseModel(), Parcelable {

    /**
     * Accepts every instance, whatever its fields hold.
     */
    override fun validate() = true

    override fun describeContents() = 0


    @Keep
    class FeaturesItem(
        var type: Int = 1,
        val isLock: Boolean,
        val counters: Counters? = null,
        val title: String? = null,
        val description: String?,
        val key: String? = null,
    ) : Parcelable {

        /**
         * Both shorthand constructors leave isLock false and counters, title and key null; this
         * one also sets description to null, because description has no default value.
         */
        constructor(type: Int) : this(type, false, null, null, null, null)

        constructor(type: Int, description: String?) : this(type, false, null, null, description, null)

        override fun describeContents() = 0

        /**
         * Writes the type, then isLock as 1 or 0, then a counters presence flag with the counters
         * body after it, then title, description and key. CREATOR.createFromParcel below reads
         * them in this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(this.type)
            out.writeInt(if (this.isLock) 1 else 0)
            if (this.counters == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                // The counters bytes go straight into this parcel, between the presence flag and
                // the title string.
                this.counters.writeToParcel(out, flags)
            }
            out.writeString(this.title)
            out.writeString(this.description)
            out.writeString(this.key)
        }

        @Keep
        class Counters(val total: Int = 0, val current: Int = 0, val items: List<ItemsItem?>? = null, val desc: String? = null) : Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(this.total)
                out.writeInt(this.current)
                if (this.items == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeInt(this.items.size)
                    for (item in items) {
                        if (item == null) {
                            out.writeInt(0)
                        } else {
                            out.writeInt(1)
                            item.writeToParcel(out, flags)
                        }
                    }
                }
                out.writeString(this.desc)
            }


            @Keep
            class ItemsItem(val title: String? = null, val value: Int? = null) : Parcelable {
                override fun describeContents() = 0

                /**
                 * A value of 5 writes the title, then 1, then 5. A null value writes the title and
                 * then only 0.
                 */
                override fun writeToParcel(out: Parcel, flags: Int) {
                    out.writeString(this.title)
                    this.value?.let {
                        out.writeInt(1)
                        out.writeInt(it)
                    } ?: out.writeInt(0)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<ItemsItem> = object : Parcelable.Creator<ItemsItem> {
                        override fun createFromParcel(parcel: Parcel): ItemsItem {
                            // Kotlin evaluates arguments left to right, so the title is read
                            // before the value flag, in the same order they were written.
                            return ItemsItem(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt())
                        }

                        override fun newArray(size: Int): Array<ItemsItem?> = arrayOfNulls(size)
                    }
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Counters> = object : Parcelable.Creator<Counters> {
                    override fun createFromParcel(parcel: Parcel): Counters {
                        val total = parcel.readInt()
                        val current = parcel.readInt()
                        val items: MutableList<ItemsItem?>?

                        if (parcel.readInt() == 0) {
                            items = null
                        } else {
                            // The size sets the list's starting capacity and tells the loop how
                            // many flag-prefixed elements follow.
                            val size = parcel.readInt()

                            items = ArrayList<ItemsItem?>(size)

                            for (i in 0..<size) {
                                items.add(
                                    if (parcel.readInt() == 0) null else ItemsItem.CREATOR.createFromParcel(
                                        parcel
                                    )
                                )
                            }
                        }

                        // desc is read last because writeToParcel writes it after the whole items
                        // block.
                        return Counters(total, current, items, parcel.readString())
                    }

                    override fun newArray(size: Int): Array<Counters?> = arrayOfNulls(size)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FeaturesItem> = object : Parcelable.Creator<FeaturesItem> {
                override fun createFromParcel(parcel: Parcel): FeaturesItem {
                    // The arguments are evaluated in the order written, so each read lines up with
                    // the write order in writeToParcel. Swapping two arguments would shift every
                    // read that comes after them.
                    return FeaturesItem(
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else Counters.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<FeaturesItem?> = arrayOfNulls(size)
            }
        }

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The feature list has no presence flag, only a count. An empty list writes just 0, and
        // the reader then builds an empty list.
        out.writeInt(this.features.size)
        val features = this.features
        for (item in features) {
            item.writeToParcel(out, flags)
        }
        out.writeString(this.subscribeState)
        // Each nullable value is preceded by a 1/0 presence flag
        this.bundle?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        this.vipTo?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
    }

    @Keep
    class Bundle(val bundleKey: String, val periodPrice: Double = 0.0,val duration:Int? = 0) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.bundleKey)
            out.writeDouble(this.periodPrice)
            duration?.let{
                out.writeInt(1)
                out.writeInt(it)
            } ?: out.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Bundle> = object : Parcelable.Creator<Bundle> {
                override fun createFromParcel(parcel: Parcel): Bundle {
                    // bundleKey is non-null in the constructor, so the string read back is
                    // asserted non-null. A null read here throws a NullPointerException.
                    return Bundle(parcel.readString()!!, parcel.readDouble(),if (parcel.readInt()==0)null else parcel.readInt())
                }

                override fun newArray(size: Int): Array<Bundle?> = arrayOfNulls(size)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturesResponse> = object : Parcelable.Creator<FeaturesResponse> {
            override fun createFromParcel(parcel: Parcel): FeaturesResponse {
                // Reading the count first mirrors writeToParcel, which writes features.size before
                // any item.
                val size = parcel.readInt()
                val featureItems: ArrayList<FeaturesItem> = ArrayList<FeaturesItem>(size)

                for (i in 0..<size) {
                    featureItems.add(FeaturesItem.CREATOR.createFromParcel(parcel))
                }

                // Named arguments still run in the order they are written. So subscribeState is
                // read first, then the bundle flag and body, then the vipTo flag and its long.
                return FeaturesResponse(
                    features = featureItems,
                    subscribeState = parcel.readString(),
                    bundle =  if (parcel.readInt()==0)null else Bundle.CREATOR.createFromParcel(parcel),
                    vipTo = if (parcel.readInt()==0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<FeaturesResponse?> = arrayOfNulls<FeaturesResponse>(size)
        }
    }
}
