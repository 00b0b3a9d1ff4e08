/*
 * Describes each card of the verification list as a sealed hierarchy, so a when over it can cover
 * every kind. Each subclass fixes viewType to a constant that VerificationAdapter uses to choose
 * the layout and holder, and id is what the diff uses to match rows between submitted lists. All
 * subclasses are data classes, so content equality covers every constructor field.
 */
package com.peltaza.app.profile.verification.adapter

import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.profile.data.remote.Verification

sealed class VerificationItem {
    /**
     * Needs to be unique within one list, since the diff callback treats equal ids as the same
     * row.
     */
    abstract val id: Int
    abstract val viewType: Int

    data class PhotoItem(
        override val id: Int,
        val verifyState: Verification.VerifyState

    ) : VerificationItem() {
        override val viewType: Int
            get() = 1
    }

    data class EmailItem(
        override val id: Int,
        val verifyState: Verification.VerifyState
    ) : VerificationItem() {
        override val viewType: Int
            get() = 2
    }

    data class FacebookItem(
        override val id: Int,
        val verifyState: Verification.VerifyState
    ) : VerificationItem() {
        override val viewType: Int
            get() = 4
    }

    data class PhoneItem(
        override val id: Int,
        val verifyState: Verification.VerifyState,
        val countryCode: CountrySearchItem.CountryItem?
    ) : VerificationItem() {
        override val viewType: Int
            get() = 3
    }

    data class VerifiedItem(
        override val id: Int,
        val verifiedList: List<Pair<Int, Int>>
    ) : VerificationItem() {
        override val viewType: Int
            get() = 6
    }

    data class AlternativeVerificationItem(
        override val id: Int
    ) : VerificationItem() {
        override val viewType: Int
            get() = 5
    }
}
