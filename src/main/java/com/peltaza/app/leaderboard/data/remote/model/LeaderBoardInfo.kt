/*
 * Holds a leaderboard list and the current user's standing, and flattens both into an Android
 * Parcel so they can pass between components. LeaderBoardInfo writes an item count, then each item
 * through writeParcelable, which records the concrete subclass so that readParcelable can pick its
 * CREATOR when reading back. The optional Me follows behind a 0/1 presence flag. Each Item
 * subclass writes its fields in a fixed order, and its Parcel constructor reads them back in that
 * same order, so adding, removing or reordering a field means changing both sides together.
 * Nullable numbers and booleans use the same presence-flag scheme, and booleans travel as 1 or 0.
 */
package com.peltaza.app.leaderboard.data.remote.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity

/**
 * Equality of this data class compares items element by element, but compares me by reference,
 * because Me does not override equals.
 */
data class LeaderBoardInfo(
    val items: ArrayList<Item>,
    val me: Me?
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: the count, that many items, then the me
     * flag and its fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run {
            arrayListOf<Item>().apply {
                // this@run is the count read above, since a plain this inside apply would be the
                // list; with a count of 0 the loop never runs and the list stays empty.
                repeat(this@run) {
                    // The class loader lets readParcelable find the concrete Item subclass named
                    // in the parcel, and the !! throws if a null entry was read.
                    add(parcel.readParcelable(LeaderBoardInfo::class.java.classLoader)!!)
                }
            }
        },
        parcel.readInt().run { if (this == 0) null else Me.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Example: two items and no me produce the int 2, then two class-tagged items, then the int 0.
     */
    override fun writeToParcel(parcelDest: Parcel, flags: Int) {
        parcelDest.writeInt(items.size)
        items.forEach { item ->
            parcelDest.writeParcelable(item, flags)
        }
        if (me == null) {
            parcelDest.writeInt(0)
        } else {
            parcelDest.writeInt(1)
            // Written inline rather than through writeParcelable, so the reader must call
            // Me.CREATOR directly instead of readParcelable.
            me.writeToParcel(parcelDest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LeaderBoardInfo> {
            override fun createFromParcel(parcel: Parcel) = LeaderBoardInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LeaderBoardInfo>(size)
        }
    }

    /**
     * Each row kind below supplies its own static CREATOR, which readParcelable needs when it
     * rebuilds the items list.
     */
    sealed class Item() : Parcelable {

        data class LeaderBoardUser(
            val id: Long,
            val name: String,
            val avatarUrl: String,
            val score: Long,
            val isOnline: Boolean,
            val genderValue: Int,
            val followed: Boolean? = null,
            val countOfWins: Int? = null,
            val giftIcon: String? = null,
            val orderPosition: Long? = null,
            val level: Int,
            val chatButton: Boolean,
            val isOnLiveStream: Boolean? = false,
            val isVip: Boolean? = false,
            val streamId: Long? = null
        ) : Item() {
            /**
             * Each nullable Boolean, Int or Long is read as a presence flag, and its value is read
             * only when the flag is nonzero. isOnLiveStream and isVip default to false, but a
             * written null still comes back as null. name and avatarUrl must have been written
             * non-null, or the !! throws.
             */
            constructor(parcel: Parcel) : this(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt().run { if (this == 0) null else parcel.readInt() != 0 },
                parcel.readInt().run { if (this == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readInt().run { if (this == 0) null else parcel.readLong() },
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt().run { if (this == 0) null else parcel.readInt() != 0 },
                parcel.readInt().run { if (this == 0) null else parcel.readInt() != 0 },
                parcel.readInt().run { if (this == 0) null else parcel.readLong() }
            )

            override fun writeToParcel(parcelDest: Parcel, flags: Int) {
                parcelDest.writeLong(id)
                parcelDest.writeString(name)
                parcelDest.writeString(avatarUrl)
                parcelDest.writeLong(score)
                parcelDest.writeInt(if (isOnline) 1 else 0)
                parcelDest.writeInt(genderValue)
                // Example: followed = false writes 1 then 0, while followed = null writes only 0,
                // so the reader consumes one or two ints to match.
                if (followed == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeInt(if (followed) 1 else 0)
                }
                if (countOfWins == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeInt(countOfWins)
                }
                // giftIcon needs no flag, because writeString and readString carry null
                // themselves.
                parcelDest.writeString(giftIcon)
                if (orderPosition == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeLong(orderPosition)
                }
                parcelDest.writeInt(level)
                parcelDest.writeInt(if (chatButton) 1 else 0)

                if (isOnLiveStream == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeInt(if (isOnLiveStream) 1 else 0)
                }
                if (isVip == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeInt(if (isVip) 1 else 0)
                }
                if (streamId == null) {
                    parcelDest.writeInt(0)
                } else {
                    parcelDest.writeInt(1)
                    parcelDest.writeLong(streamId)
                }
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<LeaderBoardUser> {
                    override fun createFromParcel(parcel: Parcel) = LeaderBoardUser(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<LeaderBoardUser>(size)
                }
            }
        }

        data class ProfileCommonFollow(
            val id: Long,
            val name: String,
            val avatarUrl: String,
            val score: Long,
            val index: Long,
            val followed: Boolean?,
            val level: Int,
            val genderValue: Int,
            val chatButton: Boolean,
            val streamId: Long?,
            val isVip: Boolean
        ) : Item() {
            /**
             * The named arguments show the read order, which must match writeToParcel: followed
             * and streamId carry presence flags, but isVip is non-null and is a bare 1 or 0.
             */
            constructor(parcel: Parcel) : this(
                id = parcel.readLong(),
                name = parcel.readString()!!,
                avatarUrl = parcel.readString()!!,
                score = parcel.readLong(),
                index = parcel.readLong(),
                followed = parcel.readInt().run { if (this == 0) null else parcel.readInt() != 0 },
                level = parcel.readInt(),
                genderValue = parcel.readInt(),
                chatButton = parcel.readInt() != 0,
                streamId = parcel.readInt().run { if (this == 0) null else parcel.readLong() },
                isVip = parcel.readInt() != 0,
            )

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Field order here is what the Parcel constructor above depends on; index sits between
             * score and followed.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeLong(id)
                dest.writeString(name)
                dest.writeString(avatarUrl)
                dest.writeLong(score)
                dest.writeLong(index)
                if (followed == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(if (followed) 1 else 0)
                }
                dest.writeInt(level)
                dest.writeInt(genderValue)
                dest.writeInt(if(chatButton) 1 else 0)
                if (streamId == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeLong(streamId)
                }
                dest.writeInt(if(isVip) 1 else 0)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<ProfileCommonFollow> {
                    override fun createFromParcel(parcel: Parcel) = ProfileCommonFollow(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<ProfileCommonFollow>(size)
                }
            }
        }

        /**
         * A single shared instance with no fields, used as a row of its own in the list.
         */
        object Separator : Item() {
            override fun writeToParcel(parcelDest: Parcel, flags: Int) {
                // A placeholder int that createFromParcel consumes, keeping this item's write and
                // read balanced.
                parcelDest.writeInt(1)
            }

            override fun describeContents(): Int = 0

            @JvmField
            val CREATOR = object : Parcelable.Creator<Separator> {
                // Returns the same singleton, so identity checks against Separator still hold
                // after a round trip; the also block only discards the placeholder int.
                override fun createFromParcel(parcel: Parcel) = Separator.also { parcel.readInt() }
                override fun newArray(size: Int) = arrayOfNulls<Separator>(size)
            }
        }

        data class LeaderBoardResetDescHeaderItem(@StringRes val headerTextRes: Int) : Item() {
            private constructor(parcel: Parcel) : this(parcel.readInt())

            override fun writeToParcel(parcelDest: Parcel, flags: Int) {
                parcelDest.writeInt(headerTextRes)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<LeaderBoardResetDescHeaderItem> {
                    override fun createFromParcel(parcel: Parcel) = LeaderBoardResetDescHeaderItem(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<LeaderBoardResetDescHeaderItem>(size)
                }
            }
        }

        data class LeaderBoardHeaderTitle(val title: String, val type: LeaderBoardCategoryEntity.UserType) : Item() {

            /**
             * The enum travels by its name. valueOf throws IllegalArgumentException if the name
             * matches no UserType constant, so renaming a constant breaks reading values written
             * under the old name.
             */
            private constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                LeaderBoardCategoryEntity.UserType.valueOf(parcel.readString()!!)
            )

            override fun writeToParcel(parcelDest: Parcel, flags: Int) {
                parcelDest.writeString(title)
                parcelDest.writeString(type.name)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<LeaderBoardHeaderTitle> {
                    override fun createFromParcel(parcel: Parcel) = LeaderBoardHeaderTitle(parcel)
                    override fun newArray(size: Int) = arrayOfNulls<LeaderBoardHeaderTitle>(size)
                }
            }
        }
    }

    /**
     * The current user's rank and score, nullable in LeaderBoardInfo; as a plain class, two
     * instances with equal values are not equal.
     */
    class Me(val orderPosition: Long, val score: Long) : Parcelable {
        /**
         * Reads orderPosition then score, the same order writeToParcel writes them.
         */
        private constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong())

        override fun writeToParcel(parcelDest: Parcel, flags: Int) {
            parcelDest.writeLong(orderPosition)
            parcelDest.writeLong(score)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Me> {
                override fun createFromParcel(parcel: Parcel) = Me(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Me>(size)
            }
        }
    }
}
