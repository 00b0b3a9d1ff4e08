/*
 * Three stateless payment method kinds, each a singleton object that is Parcelable. Each one
 * writes a single int 1 as its only parcel content. Its CREATOR reads and discards that int and
 * then returns the same object, so an unparcelled value is identical to PayPal, Card or Wire.
 */
package com.peltaza.app.streams.components.payment.data.model

import android.os.Parcel
import android.os.Parcelable

sealed class PaymentMethodType : Parcelable {
    object PayPal: PaymentMethodType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The value 1 is never checked on reading; it only gives the parcel one int to
            // consume.
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PayPal> = object : Parcelable.Creator<PayPal> {
            override fun createFromParcel(parcel: Parcel): PayPal {
                parcel.readInt()
                return PayPal
            }

            override fun newArray(size: Int): Array<PayPal?> {
                return arrayOfNulls(size)
            }
        }
    }
    object Card: PaymentMethodType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Card> = object : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel): Card {
                parcel.readInt()
                return Card
            }

            override fun newArray(size: Int): Array<Card?> {
                return arrayOfNulls(size)
            }
        }
    }
    object Wire: PaymentMethodType() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Wire> = object : Parcelable.Creator<Wire> {
            override fun createFromParcel(parcel: Parcel): Wire {
                parcel.readInt()
                return Wire
            }

            override fun newArray(size: Int): Array<Wire?> {
                return arrayOfNulls(size)
            }
        }
    }
}
