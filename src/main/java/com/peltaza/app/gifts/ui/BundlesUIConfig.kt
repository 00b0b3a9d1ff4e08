/*
 * Display options for the bundles UI, made Parcelable so they can be passed between Android
 * components. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Booleans travel as 1 or 0 ints. getQuantityBalance formats the buy-button plural for a
 * coin diff.
 */
package com.peltaza.app.gifts.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import com.peltaza.app.gifts.entity.StreamBundleSource
import timber.log.Timber

data class BundlesUIConfig(
        val bundleSource: StreamBundleSource,
        val removeSendBtn: Boolean,
        val usePluralForBalance: Boolean,
        @PluralsRes val btnBuyPluralRes: Int,
        @DrawableRes val featureIconRes: Int,
        val showFeatureName: Boolean,
        val infoBtnVisible: Boolean,
        val showAsList: Boolean,
        val userId: Long
) : Parcelable {
    /**
     * The read order must match writeToParcel field for field. readString()!! throws on a null,
     * and valueOf throws for a source name that is not an enum constant.
     */
    constructor(parcel: Parcel) : this(
            StreamBundleSource.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readLong()
    )

    fun getQuantityBalance(context: Context, diff: Int): String {
        // The diff is both the plural quantity and the format argument; for example, 5 selects the
        // "other"-style form and fills in 5. Any failure, such as a missing resource, is logged
        // and yields an empty string.
        return runCatching { context.resources.getQuantityString(btnBuyPluralRes, diff, diff) }
                .onFailure {
                    Timber.e(it)
                }.getOrDefault("")
    }


    /**
     * A field added here must be read back at the same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bundleSource.name)
        parcel.writeInt(if (removeSendBtn) 1 else 0)
        parcel.writeInt(if (usePluralForBalance) 1 else 0)
        parcel.writeInt(btnBuyPluralRes)
        parcel.writeInt(featureIconRes)
        parcel.writeInt(if (showFeatureName) 1 else 0)
        parcel.writeInt(if (infoBtnVisible) 1 else 0)
        parcel.writeInt(if (showAsList) 1 else 0)
        parcel.writeLong(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<BundlesUIConfig> {
        override fun createFromParcel(parcel: Parcel): BundlesUIConfig {
            return BundlesUIConfig(parcel)
        }

        override fun newArray(size: Int): Array<BundlesUIConfig?> {
            return arrayOfNulls(size)
        }
    }
}
