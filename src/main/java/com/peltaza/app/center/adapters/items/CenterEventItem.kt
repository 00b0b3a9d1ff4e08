/*
 * itemId comes from the constructor for CenterItem and CenterBoostStatusPromo and is derived from
 * content for the other rows, so equal headers or promos get equal ids. Only CenterItem is
 * Parcelable, which lets the options dialog receive it in its arguments bundle.
 */
package com.peltaza.app.center.adapters.items

import android.os.Parcelable
import com.peltaza.app.boost.data.HandyBoostPromo
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.center.data.CenterEventMaskFlags
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.owner.PersonalizedPromo
import kotlinx.android.parcel.Parcelize

/**
 * One row of the events center lists: an event from the server (CenterItem) or one of the headers
 * and promos the repository puts between the events. itemId keys the rows for DiffUtil.
 */
sealed class CenterEventItem {
    abstract val itemId: Long

    @Parcelize
    data class CenterItem(
        override val itemId: Long,
        val ts: Long,
        val eventType: Int,
        val read: Int,
        val user: User?,
        val msg: String?,
        val deeplink: String?,
        val isBlur: Boolean,
        val action: CenterEvent.Action?,
        val eventSource: Int?,
        val matchExpireTime: MatchExpireDTO?,
        val boost: Boolean,
        val sourceMask: Long?,
    ) : CenterEventItem(), Parcelable {
        /**
         * A null mask never counts; otherwise only the MAJOR_CRUSH bit is tested and other bits in
         * the mask are ignored.
         */
        fun isMajorCrush(): Boolean =
            sourceMask != null && sourceMask and CenterEventMaskFlags.MAJOR_CRUSH.bit != 0L
    }

    data class CenterHeaderItem(val text: String?, val titleFromResId: Int?) : CenterEventItem() {
        /**
         * The text's hash wins, then the resource id, then 0; for example text null and
         * titleFromResId 5 give itemId 5.
         */
        override val itemId: Long get() = (text?.hashCode() ?: titleFromResId ?: 0).toLong()
    }

    data class CenterWinbackPromoHeaderItem(val winbackPromo: PromoOffer) : CenterEventItem() {
        /**
         * Follows winbackPromo's hashCode, so the row keeps its id while the promo hashes the
         * same.
         */
        override val itemId: Long get() = winbackPromo.hashCode().toLong()
    }

    data class CenterBoostStatusPromo(
        override val itemId: Long,
        val icon: Int,
        val title: String,
        val text: String,
        val isBoosting: Boolean,
    ) : CenterEventItem()

    data class CenterPromo(val id: Int, val personalizedPromo: PersonalizedPromo) : CenterEventItem() {
        override val itemId: Long get() = id.toLong()
    }

    data class CenterHandyBoostPromo(val id: Int, val promo: HandyBoostPromo) : CenterEventItem() {
        override val itemId: Long get() = id.toLong()
    }

    class CenterEmptyPromo : CenterEventItem() {
        /**
         * Every empty promo shares -1, though the class has no fields and no data-class equality.
         */
        override val itemId: Long get() = -1L
    }
}
