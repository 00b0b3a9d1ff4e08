/*
 * Holds one finder page from the server: the card list, an optional promo offer, an exclude-size
 * limit, a total count and a filters state. validate() accepts the page only when cards is
 * present, and getGoodCards then prunes unknown card kinds in place. The Parcelable code writes
 * each nullable value behind a 1/0 presence flag, and createFromParcel reads them back in the same
 * order.
 */
package com.peltaza.app.data.model.pojo.finder

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.google.gson.annotations.SerializedName

@Keep
data class FinderResponse(
    var cards: MutableList<Card>? = null,
    var promo: PromoOffer? = null,
    @SerializedName("maxExcludeSize")
    var minExcludeSize: Int? = null,
    @SerializedName("count")
    val overallCount: Int = 0,
    @SerializedName("filtersState")
    val filtersState: Int? = null,
) : BaseModel(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinderResponse> = object : Parcelable.Creator<FinderResponse> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): FinderResponse {
                // Reads in the same order that writeToParcel writes; the cards come back without
                // payloads, because Card parcels only its type and skippable flag.
                return FinderResponse(
                    cards = if (parcel.readInt() == 0) null else ArrayList<Card?>().apply { repeat(parcel.readInt()) { add(parcel.readParcelable<Card>(FinderResponse::class.java.classLoader)) } } as MutableList<Card>,
                    promo = parcel.readParcelable<PromoOffer>(FinderResponse::class.java.classLoader),
                    minExcludeSize = if (parcel.readInt() == 0) null else parcel.readInt(),
                    overallCount = parcel.readInt(),
                    filtersState = if (parcel.readInt() == 0) null else parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<FinderResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Requires cards to be non-null, which validate() checks, and mutable, because it removes
     * entries from that same list and returns it. For example, kinds [1, 0, 13, -2] leave [1, 13].
     */
    fun getGoodCards(): List<Card>? {
        cards!!.listIterator().apply {
            while (hasNext()) {
                val card = next()
                if (!CardTypes.isExist(card.type)) {
                    remove()
                }
            }
        }

        return cards
    }

    override fun toString() = "FinderResponse(cards=$cards)"

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Layout is flag 1, the size, then each card; a null list writes only flag 0.
        cards?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it, flags)
            }
        } ?: parcel.writeInt(0)
        parcel.writeParcelable(promo, flags)
        minExcludeSize?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(overallCount)
        filtersState?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun validate(): Boolean {
        return cards != null
    }

}
