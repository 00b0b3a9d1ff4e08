/*
 * A hand-written Parcelable model for a diamonds screen. It holds a header (image, count, title
 * and disclaimer) plus a cash card, an exchange card and a payment-requests card, and each card
 * carries its own reward or request list. Every writeToParcel emits its fields in a fixed order,
 * and the matching Parcel constructor reads them back in that same order. Nested objects are
 * written through their own writeToParcel and read through their CREATOR. Nullable values are
 * preceded by an int flag (0 means absent), and lists are preceded by their size. Any change to
 * the order on one side must be mirrored on the other, or every later read is misaligned.
 */
package com.peltaza.app.streams.components.center.diamonds.data.model

import android.os.Parcel
import android.os.Parcelable

data class MyDiamondsInfoModel(
    val img: String?,
    val diamondsCount: Long?,
    val title: String?,
    val disclaimer: String?,
    val cashRewards: CashRewardCard,
    val exchangeRewards: ExchangeRewardCard?,
    val paymentRequestCard: PaymentRequestsCard?
) : Parcelable {
    /**
     * Reads the layout that writeToParcel produces. Only cashRewards has no presence flag, because
     * it is non-null. A flag of 0 returns null without consuming the value that would otherwise
     * follow.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        CashRewardCard.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ExchangeRewardCard.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PaymentRequestsCard.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img)
        // A null count writes just [0], and a count of 42 writes [1, 42L], so the reader can tell
        // null apart from zero.
        if (diamondsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(diamondsCount)
        }
        parcel.writeString(title)
        parcel.writeString(disclaimer)
        // The card is written inline without a class name, so the reader must call
        // CashRewardCard.CREATOR directly rather than a generic readParcelable.
        cashRewards.writeToParcel(parcel, flags)
        if (exchangeRewards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            exchangeRewards.writeToParcel(parcel, flags)
        }
        if (paymentRequestCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            paymentRequestCard.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<MyDiamondsInfoModel> {
        override fun createFromParcel(parcel: Parcel) = MyDiamondsInfoModel(parcel)

        override fun newArray(size: Int): Array<MyDiamondsInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The title and subtitle are non-null, and the reader asserts them with !!. A null string in
     * the parcel would throw NullPointerException.
     */
    data class CashRewardCard(
        val cashTitle: String,
        val cashSubtitle: String,
        val cashRewards: List<Reward.CashReward>,
        val currentlyProcessingReward: Reward.CashReward?,
        val showCashRewards: Boolean
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            ArrayList<Reward.CashReward>().apply {
                // The size written by writeToParcel drives the loop. A size of 0 yields an empty
                // list, and each element is read with CashReward's own layout.
                val size = parcel.readInt()
                repeat(size) {
                    add(Reward.CashReward.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else Reward.CashReward.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cashTitle)
            parcel.writeString(cashSubtitle)
            parcel.writeInt(cashRewards.size)
            cashRewards.forEach { it.writeToParcel(parcel, flags) }
            // The processing reward may be absent, so it gets the same 0/1 flag as the outer
            // nullable fields.
            if (currentlyProcessingReward == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                currentlyProcessingReward.writeToParcel(parcel, flags)
            }
            // The boolean is stored as an int. The constructor treats any non-zero value as true.
            parcel.writeInt(

                if (showCashRewards)
                    1
                else
                    0
            )
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<CashRewardCard> {
            override fun createFromParcel(parcel: Parcel) = CashRewardCard(parcel)

            override fun newArray(size: Int): Array<CashRewardCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same layout as CashRewardCard minus the processing reward and visibility flag: two
     * strings, a size, then the elements.
     */
    data class ExchangeRewardCard(
        val exchangeTitle: String,
        val exchangeSubtitle: String,
        val exchangeRewards: List<Reward.ExchangeReward>
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            ArrayList<Reward.ExchangeReward>().apply {
                parcel.readInt().also { times ->
                    repeat(times) { add(Reward.ExchangeReward.CREATOR.createFromParcel(parcel)) }
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(exchangeTitle)
            parcel.writeString(exchangeSubtitle)
            parcel.writeInt(exchangeRewards.size)
            exchangeRewards.forEach { it.writeToParcel(parcel, flags) }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ExchangeRewardCard> {
            override fun createFromParcel(parcel: Parcel) = ExchangeRewardCard(parcel)

            override fun newArray(size: Int): Array<ExchangeRewardCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two ints precede the list, so a null list and an empty one stay distinct. Null writes
     * [title, 0], empty writes [title, 1, 0], and two requests write [title, 1, 2, r1, r2].
     */
    data class PaymentRequestsCard(val title: String?, val requests: List<PaymentRequest>?) :
        Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            requests = if (parcel.readInt() == 0) null else {
                parcel.readInt().let { length ->
                    ArrayList<PaymentRequest>().apply {
                        repeat(length) {
                            add(PaymentRequest.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(title)
                // Binding the property to a local val lets the else branch use it as non-null.
                when (val requests = requests) {
                    null -> writeInt(0)
                    else -> {
                        writeInt(1)
                        writeInt(requests.size)
                        requests.forEach { it.writeToParcel(this, flags) }
                    }
                }
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<PaymentRequestsCard> {
            override fun createFromParcel(parcel: Parcel) = PaymentRequestsCard(parcel)

            override fun newArray(size: Int): Array<PaymentRequestsCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The status travels as its enum name, not its ordinal. Reordering the constants therefore
     * does not break parcels, but renaming one makes valueOf throw IllegalArgumentException when
     * an old name is read.
     */
    data class PaymentRequest(val id: Long, val price: String, val status: STATUS) : Parcelable {
        enum class STATUS {
            IN_PROGRESS,
            FAILED,
            SUCCESS
        }

        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString()!!,
            STATUS.valueOf(parcel.readString()!!)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeLong(id)
            writeString(price)
            writeString(status.name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<PaymentRequest> {
            override fun createFromParcel(parcel: Parcel) = PaymentRequest(parcel)
            override fun newArray(size: Int): Array<PaymentRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Common fields shared by both reward kinds. Each subclass writes these four first and in this
     * order, then its own fields. No type tag is written, so a reader must already know which
     * subclass to create, as the typed card lists do.
     */
    sealed class Reward : Parcelable {
        abstract val id: Long
        abstract val enabled: Boolean
        abstract val iconRes: Int
        abstract val backgroundRes: Int

        data class CashReward(
            override var id: Long,
            override var enabled: Boolean,
            override var iconRes: Int,
            override var backgroundRes: Int,
            val rewardAmount: String?,
            val rewardAmountEuro: String?,
            val requiredDiamonds: String?,
            val isProcessing: Boolean,
            val diamondsCount: Long,
        ) : Reward() {
            /**
             * Reads nine values in write order. The enabled and isProcessing booleans come from
             * ints, where non-zero means true, and the three strings may be null.
             */
            constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong()
            )

            /**
             * with(parcel) returns the Unit from the last write, which satisfies the override's
             * Unit return type.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeLong(id)
                writeInt(if (enabled) 1 else 0)
                writeInt(iconRes)
                writeInt(backgroundRes)
                writeString(rewardAmount)
                writeString(rewardAmountEuro)
                writeString(requiredDiamonds)
                writeInt(if (isProcessing) 1 else 0)
                writeLong(diamondsCount)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<CashReward> {
                override fun createFromParcel(parcel: Parcel) = CashReward(parcel)

                override fun newArray(size: Int): Array<CashReward?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class ExchangeReward(
            override var id: Long,
            override var enabled: Boolean,
            override var iconRes: Int,
            override var backgroundRes: Int,
            var title: String?,
            val subTitle: String?,
            val diamonds: Long
        ) : Reward() {
            /**
             * Reads the four common fields first, then title, subTitle and diamonds, mirroring
             * writeToParcel exactly.
             */
            constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )

            /**
             * The nullable title and subTitle go through writeString, which accepts null, so they
             * need no presence flag.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeLong(id)
                writeInt(if (enabled) 1 else 0)
                writeInt(iconRes)
                writeInt(backgroundRes)
                writeString(title)
                writeString(subTitle)
                writeLong(diamonds)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ExchangeReward> {
                override fun createFromParcel(parcel: Parcel): ExchangeReward {
                    return ExchangeReward(parcel)
                }

                override fun newArray(size: Int): Array<ExchangeReward?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
