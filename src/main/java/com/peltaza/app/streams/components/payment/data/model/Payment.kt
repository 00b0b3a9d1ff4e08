/*
 * Three kinds of saved payment, each made Parcelable by hand. writeToParcel writes the fields in
 * constructor order, and the matching CREATOR reads them back in that same order, so the two must
 * change together. Every field is non-null, and createFromParcel asserts each string with !!, so a
 * null found in any string slot throws on reading.
 */
package com.peltaza.app.streams.components.payment.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed, so an exhaustive when over Payment has to cover PayPal, Card and Wire.
 */
sealed class Payment: Parcelable {
    data class PayPal(
        @JvmField val paymentType: Int,
        @JvmField val currency: String,
        @JvmField val nameAndSurname: String,
        @JvmField val paypalEmailOrLink: String
    ) : Payment() {
        /**
         * Leaves paymentType out of the text, unlike Wire.toString.
         */
        override fun toString(): String {
            return "PayPal(currency='$currency', nameAndSurname='$nameAndSurname', paypalEmailOrLink='$paypalEmailOrLink')"
        }

        /**
         * Layout is the int paymentType, then the strings currency, nameAndSurname and
         * paypalEmailOrLink, which createFromParcel reads in that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(paymentType)
            parcel.writeString(currency)
            parcel.writeString(nameAndSurname)
            parcel.writeString(paypalEmailOrLink)
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
         * up to rebuild a PayPal from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<PayPal> {
            override fun createFromParcel(parcel: Parcel): PayPal {
                return PayPal(
                    parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PayPal?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Card(
        @JvmField val paymentType: Int,
        @JvmField val currency: String,
        @JvmField val cardholderName: String,
        @JvmField val cardNumber: String
    ) : Payment() {
        override fun toString(): String {
            return "Card(currency='$currency', cardholderName='$cardholderName', cardNumber='$cardNumber')"
        }

        /**
         * Same layout as PayPal: one int followed by three strings, read back by Card.CREATOR in
         * this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(paymentType)
            parcel.writeString(currency)
            parcel.writeString(cardholderName)
            parcel.writeString(cardNumber)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel): Card {
                return Card(
                    parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Card?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire carries two int fields, paymentType and sendMoneyViaWire, among nine strings.
     */
    data class Wire(@JvmField val paymentType: Int, @JvmField val currency: String, @JvmField val name: String,
                    @JvmField val paymentIdentifier: String, @JvmField val sendMoneyViaWire: Int,
                    @JvmField val code: String, @JvmField val bankCountryCode: String,
                    @JvmField val address: String, @JvmField val city: String,
                    @JvmField val countryCode: String, @JvmField val zipCode: String): Payment() {
        override fun toString(): String {
            return "Wire(paymentType=$paymentType, currency='$currency', name='$name', " +
                "paymentIdentifier=$paymentIdentifier, sendMoneyViaWire=$sendMoneyViaWire, code=$code, " +
                "bankCountryCode=$bankCountryCode, address=$address, city=$city, countryCode=$countryCode, " +
                "zipCode=$zipCode)"
        }

        /**
         * Layout is an int, three strings (currency, name, paymentIdentifier), the int
         * sendMoneyViaWire, then six strings. Moving either writeInt shifts every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(paymentType)
            parcel.writeString(currency)
            parcel.writeString(name)
            parcel.writeString(paymentIdentifier)
            parcel.writeInt(sendMoneyViaWire)
            parcel.writeString(code)
            parcel.writeString(bankCountryCode)
            parcel.writeString(address)
            parcel.writeString(city)
            parcel.writeString(countryCode)
            parcel.writeString(zipCode)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Wire> {
            override fun createFromParcel(parcel: Parcel): Wire {
                // The fifth value is read with readInt to match sendMoneyViaWire. Each !! throws
                // NullPointerException if the parcel holds a null string at that slot.
                return Wire(
                    parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!
                )
            }

            /**
             * Returns an all-null array of the given size, as Parcelable.Creator expects for typed
             * arrays.
             */
            override fun newArray(size: Int): Array<Wire?> {
                return arrayOfNulls(size)
            }
        }
    }
}
