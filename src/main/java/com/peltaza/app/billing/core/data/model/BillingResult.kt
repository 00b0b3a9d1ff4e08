/*
 * Holds the outcome of a purchase verification so it can travel in a Parcel; equality and hashing
 * use both fields.
 */
package com.peltaza.app.billing.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse

class BillingResult(
        val isSuccess: Boolean,
        val response: PurchaseVerificationResponse?
) : Parcelable {

    /**
     * A null response gives false, because both safe calls yield null.
     */
    fun isCongratulationWillShow() = response?.tutorial == true || response?.congratulation != null

    override fun toString(): String {
        return "BillingResult(isSuccess=$isSuccess, response=$response)"
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BillingResult) return false

        if (isSuccess != other.isSuccess) return false
        if (response != other.response) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, isSuccess true with a null response hashes to 31 * 1 + 0 = 31.
        var result = if (isSuccess) 1 else 0
        result = 31 * result + (response?.hashCode() ?: 0)
        return result
    }

    /**
     * Writes the flag as 1 or 0, then a 0/1 presence marker, so a null response costs one int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isSuccess) 1 else 0)
        if (response == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            response.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BillingResult> {
        /**
         * Reads in the order writeToParcel writes: flag, marker, then the response only when the
         * marker is non-zero.
         */
        override fun createFromParcel(parcel: Parcel) = BillingResult(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    PurchaseVerificationResponse.CREATOR.createFromParcel(parcel)
                }
        )

        override fun newArray(size: Int): Array<BillingResult?> = arrayOfNulls(size)
    }
}
