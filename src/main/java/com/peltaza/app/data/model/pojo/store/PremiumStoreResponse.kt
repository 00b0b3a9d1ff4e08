/*
 * Holds a premium store response: an optional offer bundle with its prices and included features,
 * plus a list of premium features that each carry purchasable store bundles with prices. The whole
 * tree can be sent through an Android Parcel. Each class's writeToParcel writes its fields in a
 * fixed order, and its CREATOR reads them back in exactly that order. Nested objects are written
 * inline by calling the child's writeToParcel on the same Parcel, and read back by the child's
 * CREATOR. So changing field order or type on one side only would misalign every read that
 * follows. Nullable numbers and objects are preceded by an int flag, 1 for present and 0 for null.
 * Lists get a flag, then a size, then each element. Strings need no flag because
 * Parcel.writeString and readString carry null themselves.
 */
package com.peltaza.app.data.model.pojo.store

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Keep stops code shrinking from removing or renaming this class, whose fields are filled by name
 * from serialized data.
 */
@Keep
data class PremiumStoreResponse(
    val bundle: OfferBundle? = null,
    val features: ArrayList<PremiumFeature>? = null
) : BaseModel(), Parcelable {

    /**
     * The offer bundle the store presents; `type` decides whether it is one of the recognized
     * kinds.
     */
    @Keep
    data class OfferBundle(
        val key: String?,
        val title: String?,
        val caption: String?,
        val offerValue: Double?,
        val type: String?,
        val price: PremiumBundlePrices?,
        val features: ArrayList<OfferBundleFeature>?
    ) : Parcelable {
        /**
         * True only for an exact match with one of the two constants; null, an unknown type, or a
         * different case such as "Big" gives false.
         */
        fun isValidType() = type == TYPE_BIG || type == TYPE_WELCOME

        /** Parcel */
        companion object {
            const val TYPE_BIG = "big"
            const val TYPE_WELCOME = "welcome"

            @JvmField
            val CREATOR = object : Parcelable.Creator<OfferBundle> {
                // Reads in the writeToParcel order: key, title, caption, flagged offerValue, type,
                // flagged price, then the flagged features list.
                override fun createFromParcel(parcel: Parcel): OfferBundle {

                    return OfferBundle(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else PremiumBundlePrices.CREATOR.createFromParcel(
                            parcel
                        ),
                        if (parcel.readInt() == 0) null else {
                            // The size written after the presence flag tells how many feature
                            // layouts follow. For example, two features are written as 1, 2 and
                            // then two OfferBundleFeature layouts, so the loop reads at _i = 0 and
                            // 1 and stops at 2. A size of 0 gives an empty list, which stays
                            // distinct from null.
                            val _len = parcel.readInt()
                            val _arr = ArrayList<OfferBundleFeature>(_len)
                            var _i = 0
                            while (_i != _len) {
                                _arr.add(OfferBundleFeature.CREATOR.createFromParcel(parcel))
                                _i++
                            }
                            _arr
                        }
                    )
                }

                // Required by the Parcelable.Creator contract; it returns an array of nulls for
                // the framework to fill.
                override fun newArray(size: Int): Array<OfferBundle?> {

                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ****************************************************************************************
         * ----------------------------------- [Parcelable]---------------------------------------
         * ****************************************************************************************
         */
        override fun describeContents(): Int {

            // Zero means no file descriptors are among the written contents; the same holds for
            // every class here.
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(
                key
            )

            dest.writeString(
                title
            )

            dest.writeString(
                caption
            )

            // The flag lets the reader know whether a double follows. A null offerValue writes
            // only 0, and the reader then skips readDouble.
            dest.writeInt(if (offerValue != null) 1 else 0)
            offerValue?.let {
                dest.writeDouble(it)
            }

            dest.writeString(
                type
            )

            // Written with the child's writeToParcel rather than writeParcelable, which is why the
            // reader must use PremiumBundlePrices.CREATOR rather than a class-loader-based read.
            dest.writeInt(if (price != null) 1 else 0)
            price?.let {
                it.writeToParcel(dest, flags)
            }

            // Null and empty stay different: null writes just 0, while an empty list writes 1
            // followed by size 0.
            dest.writeInt(if (features != null) 1 else 0)
            features?.let {
                dest.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(
                        dest,
                        flags
                    )
                }
            }
        }

        /**
         * Pairs the current and previous Price of a bundle; either may be missing.
         */
        data class PremiumBundlePrices(
            val new: Price?,
            val old: Price?
        ) : Parcelable {

            /** Parcel */
            companion object {

                @JvmField
                val CREATOR = object : Parcelable.Creator<PremiumBundlePrices> {
                    // Reads two flagged Price layouts in the same new-then-old order that
                    // writeToParcel uses.
                    override fun createFromParcel(parcel: Parcel): PremiumBundlePrices {

                        return PremiumBundlePrices(
                            if (parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(
                                parcel
                            ),
                            if (parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(
                                parcel
                            )
                        )
                    }

                    override fun newArray(size: Int): Array<PremiumBundlePrices?> {

                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * ****************************************************************************************
             * ----------------------------------- [Parcelable]---------------------------------------
             * ****************************************************************************************
             */
            override fun describeContents(): Int {

                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {

                // Each Price has its own flag. With new present and old null, the output is 1,
                // new's fields, then 0.
                dest.writeInt(if (new != null) 1 else 0)
                new?.let {
                    it.writeToParcel(dest, flags)
                }

                dest.writeInt(if (old != null) 1 else 0)
                old?.let {
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    /**
     * A premium feature with its descriptive text, an optional count, and the store bundles that
     * can be bought for it.
     */
    @Keep
    data class PremiumFeature(
        val type: String?,
        val key: String?,
        val title: String?,
        val caption: String?,
        val count: Int?,
        val bundles: ArrayList<StoreBundle>?
    ) : Parcelable {

        /** Parcel */
        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<PremiumFeature> {
                // Reads type, key, title, caption, the flagged count, then the flagged bundle
                // list, matching writeToParcel below.
                override fun createFromParcel(parcel: Parcel): PremiumFeature {

                    return PremiumFeature(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else {
                            val _len = parcel.readInt()
                            val _arr = ArrayList<StoreBundle>(_len)
                            var _i = 0
                            while (_i != _len) {
                                _arr.add(StoreBundle.CREATOR.createFromParcel(parcel))
                                _i++
                            }
                            _arr
                        }
                    )
                }

                override fun newArray(size: Int): Array<PremiumFeature?> {

                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ****************************************************************************************
         * ----------------------------------- [Parcelable]---------------------------------------
         * ****************************************************************************************
         */
        override fun describeContents(): Int {

            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(
                type
            )

            dest.writeString(
                key
            )

            dest.writeString(
                title
            )

            dest.writeString(
                caption
            )

            // The count is flagged like the other nullable numbers. A count of 5 writes 1 then 5,
            // while null writes only 0.
            if (count == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(count)
            }
            // Same flag, size and elements layout as the other lists; each StoreBundle writes its
            // own fields inline.
            dest.writeInt(if (bundles != null) 1 else 0)
            bundles?.let {
                dest.writeInt(it.size)
                it.forEach { item ->
                    item.writeToParcel(
                        dest,
                        flags
                    )
                }
            }
        }
    }

    /**
     * A feature entry inside an offer bundle: key, title and an optional count.
     */
    data class OfferBundleFeature(
        val key: String?,
        val title: String?,
        val count: Int?
    ) : Parcelable {

        /** Parcel */
        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<OfferBundleFeature> {
                override fun createFromParcel(parcel: Parcel): OfferBundleFeature {

                    // The flag int is consumed first; the count int is read only when the flag was
                    // non-zero.
                    return OfferBundleFeature(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<OfferBundleFeature?> {

                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ****************************************************************************************
         * ----------------------------------- [Parcelable]---------------------------------------
         * ****************************************************************************************
         */
        override fun describeContents(): Int {

            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(
                key
            )

            dest.writeString(
                title
            )

            if (count == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(count)
            }
        }
    }

    /**
     * Gson maps the JSON key "count" onto the private _count, so the raw nullable value is kept as
     * received.
     */
    data class StoreBundle(
        val key: String?,
        val title: String?,
        @SerializedName("count") private var _count: Int?,
        val price: Price?
    ) : Parcelable {
        /**
         * Reading gives 0 when _count is null, so callers never see null. Assigning stores a real
         * value, after which _count is no longer null.
         */
        var count: Int
            get() = _count ?: 0
            set(value) {
                this._count = value
            }

        /** Parcel */
        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<StoreBundle> {
                override fun createFromParcel(parcel: Parcel): StoreBundle {

                    // Reads key, title, the flagged raw count and the flagged price. A count that
                    // was null before parceling comes back null, not 0.
                    return StoreBundle(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else Price.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<StoreBundle?> {

                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ****************************************************************************************
         * ----------------------------------- [Parcelable]---------------------------------------
         * ****************************************************************************************
         */
        override fun describeContents(): Int {

            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(
                key
            )

            dest.writeString(
                title
            )

            // The raw _count is written rather than the count getter, so null survives the round
            // trip. It is copied into a local because a mutable property cannot be smart-cast to
            // Int.
            val countValue = _count
            if (countValue == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(countValue)
            }
            // The price follows the count and is written inline, matching Price.CREATOR in
            // createFromParcel.
            dest.writeInt(if (price != null) 1 else 0)
            price?.let {
                it.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * An amount and its currency symbol; the amount may be missing independently of the symbol.
     */
    data class Price(
        val value: Double?,
        val currencySymbol: String?
    ) : Parcelable {

        /** Parcel */
        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Price> {
                override fun createFromParcel(parcel: Parcel): Price {

                    // The argument order here follows the write order: the flag and double first,
                    // then the string.
                    return Price(
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Price?> {

                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * ****************************************************************************************
         * ----------------------------------- [Parcelable]---------------------------------------
         * ****************************************************************************************
         */
        override fun describeContents(): Int {

            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            // A flagged double comes first and then the symbol string, so a null value still
            // leaves the symbol readable. For example, null and "$" are written as 0 followed by
            // the string.
            dest.writeInt(if (value != null) 1 else 0)
            value?.let {
                dest.writeDouble(it)
            }

            dest.writeString(
                currencySymbol
            )
        }
    }

    /** Parcel */
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PremiumStoreResponse> {
            // Reads the flagged offer bundle, then the flagged feature list, in the same order
            // that writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel): PremiumStoreResponse {

                return PremiumStoreResponse(
                    if (parcel.readInt() == 0) null else OfferBundle.CREATOR.createFromParcel(
                        parcel
                    ),
                    if (parcel.readInt() == 0) null else {
                        // Each PremiumFeature read consumes its own nested bundle list before the
                        // next feature starts, so the reads must run strictly in sequence.
                        val _len = parcel.readInt()
                        val _arr = ArrayList<PremiumFeature>(_len)
                        var _i = 0
                        while (_i != _len) {
                            _arr.add(PremiumFeature.CREATOR.createFromParcel(parcel))
                            _i++
                        }
                        _arr
                    }
                )
            }

            override fun newArray(size: Int): Array<PremiumStoreResponse?> {

                return arrayOfNulls(size)
            }
        }
    }

    /**
     * ********************************************************************************************
     * ---------------------------------- [BaseModel]-----------------------------------------
     * ********************************************************************************************
     */
    /**
     * Always valid.
     */
    override fun validate(): Boolean {

        // Returns true for any content, including a response whose bundle and features are both
        // null.
        return true
    }

    /**
     * ********************************************************************************************
     * ----------------------------------- [Parcelable]---------------------------------------
     * ********************************************************************************************
     */
    override fun describeContents(): Int {

        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        // The bundle is written inline after its flag, so OfferBundle.CREATOR reads it back
        // without a class header.
        dest.writeInt(if (bundle != null) 1 else 0)
        bundle?.let {
            it.writeToParcel(dest, flags)
        }

        // Features follow the bundle. Their count is written before the elements, so the reader
        // can size the list and stop after exactly that many.
        dest.writeInt(if (features != null) 1 else 0)
        features?.let {
            dest.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(
                    dest,
                    flags
                )
            }
        }
    }
}
