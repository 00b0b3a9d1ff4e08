/*
 * Defines a sealed set of screen-state variants, each carrying display text plus boost data, and
 * each hand-written as an Android Parcelable. Every variant's writeToParcel writes its fields in a
 * fixed order, and its CREATOR companion reads them back in exactly that order, because a Parcel
 * holds no field names. A nullable nested object is preceded by an int flag, 0 for null and 1 for
 * present. Enums travel as their name strings. The HandyBoost subtype gathers the properties
 * shared by its two concrete states.
 */
package com.peltaza.app.boost.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Being sealed, its direct subclasses are fixed at compile time, so a when over a SubBoostScreen
 * can be exhaustive. The Parcelable methods are implemented in each concrete variant, not here.
 */
sealed class SubBoostScreen : Parcelable {

    data class BoostUpgrade(
        val title: String,
        val subtitle: String,
        val boostPerformance: BoostPerformance?,
        val buttonTitle: String?,
        val bundle: BoostBundle,
        val isUpgradeFlow: Boolean,
    ) : SubBoostScreen() {

        /**
         * Returning 0 declares that no file descriptors are flattened into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match createFromParcel field for field. If boostPerformance is
         * null, only an int 0 is written, so the next item in the parcel is buttonTitle.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(subtitle)
            if (boostPerformance == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                boostPerformance.writeToParcel(out, flags)
            }
            // writeString accepts null and readString returns it, so a nullable String needs no
            // presence flag.
            out.writeString(buttonTitle)
            bundle.writeToParcel(out, flags)
            // The Boolean is stored as an int, and the reader treats any nonzero value as true.
            out.writeInt(if (isUpgradeFlow) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<BoostUpgrade> {
            /**
             * Positional reads: the !! on title and subtitle throws if the parcel holds a null
             * string at those slots.
             */
            override fun createFromParcel(parcel: Parcel): BoostUpgrade {
                return BoostUpgrade(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else BoostPerformance.CREATOR.createFromParcel(
                        parcel
                    ),
                    parcel.readString(),
                    BoostBundle.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )
            }

            /**
             * Used by the framework to allocate arrays of this type. The slots start as null.
             */
            override fun newArray(size: Int): Array<BoostUpgrade?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * All three strings are nullable, so every field is written without flags.
     */
    data class BoostPurchaseTrialV1(
        val title: String?,
        val subtitle: String?,
        val buttonTitle: String?,
        val bundle: BoostBundle,
        val trialBundle: BoostBundle
    ) : SubBoostScreen() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(subtitle)
            out.writeString(buttonTitle)
            // The two BoostBundle values are written back to back, and only their order tells
            // bundle from trialBundle on the read side.
            bundle.writeToParcel(out, flags)
            trialBundle.writeToParcel(out, flags)
        }

        companion object CREATOR : Parcelable.Creator<BoostPurchaseTrialV1> {
            override fun createFromParcel(parcel: Parcel): BoostPurchaseTrialV1 {
                return BoostPurchaseTrialV1(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    BoostBundle.CREATOR.createFromParcel(parcel),
                    BoostBundle.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<BoostPurchaseTrialV1?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Declares the state shared by Active and ChargingOrAvailable. It does not implement the
     * Parcelable methods itself; each subclass writes the shared fields first, in the same order.
     */
    abstract class HandyBoost() : SubBoostScreen() {

        abstract val title: String
        abstract val subtitle: String
        abstract val boostPerformance: BoostPerformance?
        abstract val boostState: BoostState
        abstract val buttonTitle: String?
        abstract val boostActivity: BoostActivity?

        data class Active(
            override val title: String,
            override val subtitle: String,
            override val boostPerformance: BoostPerformance?,
            override val boostState: BoostState,
            override val buttonTitle: String?,
            override val boostActivity: BoostActivity?,
            val endTs: Long,
            val duration: Long,
            val countDownMillis: Long
        ) : HandyBoost(), Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(title)
                out.writeString(subtitle)
                if (boostPerformance == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    boostPerformance!!.writeToParcel(out, flags)
                }
                // The enum is stored by name, and valueOf on read throws IllegalArgumentException
                // if that name no longer exists among the constants.
                out.writeString(boostState.name)
                out.writeString(buttonTitle)
                if (boostActivity == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    // The activity name follows its presence flag. For example, a null activity
                    // writes just 0, while a present one writes 1 followed by the name.
                    out.writeString(boostActivity!!.name)
                }
                // These three longs carry no type or name check, so reordering the writes without
                // also reordering the reads would silently swap endTs and duration.
                out.writeLong(endTs)
                out.writeLong(duration)
                out.writeLong(countDownMillis)
            }

            companion object CREATOR : Parcelable.Creator<Active> {
                override fun createFromParcel(parcel: Parcel): Active {
                    return Active(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else BoostPerformance.CREATOR.createFromParcel(parcel),
                        BoostState.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else BoostActivity.valueOf(parcel.readString()!!),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                    )
                }

                override fun newArray(size: Int): Array<Active?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Shares the first six fields and their encoding with Active. It then adds the button
         * text, the enabled flag and an optional countdown.
         */
        data class ChargingOrAvailable(
            override val title: String,
            override val subtitle: String,
            override val boostPerformance: BoostPerformance?,
            override val boostState: BoostState,
            override val buttonTitle: String?,
            override val boostActivity: BoostActivity?,
            val buttonText: String,
            val buttonEnabled: Boolean,
            val changingCountdownTime: Long?
        ) : HandyBoost(), Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(title)
                out.writeString(subtitle)
                if (boostPerformance == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    boostPerformance!!.writeToParcel(out, flags)
                }
                out.writeString(boostState.name)
                out.writeString(buttonTitle)
                if (boostActivity == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeString(boostActivity!!.name)
                }
                // buttonText is non-null and is read back with !!, so it is written without a
                // presence flag.
                out.writeString(buttonText)
                out.writeInt(if (buttonEnabled) 1 else 0)
                // writeLong cannot carry null, so a flag precedes the value. A null countdown
                // writes a single int 0, while 5000 writes 1 followed by the long 5000.
                if (changingCountdownTime == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    out.writeLong(changingCountdownTime)
                }
            }

            companion object CREATOR : Parcelable.Creator<ChargingOrAvailable> {
                override fun createFromParcel(parcel: Parcel): ChargingOrAvailable {
                    return ChargingOrAvailable(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() == 0) null else BoostPerformance.CREATOR.createFromParcel(
                            parcel
                        ),
                        BoostState.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else BoostActivity.valueOf(parcel.readString()!!),
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<ChargingOrAvailable?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }

}
