/*
 * Five read-only flags describing a profile's status and chat availability.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class AdditionalInfo(
    val suspended: Boolean,
    val support: Boolean,
    val inBlackList: Boolean,
    val chatRequestAllowed: Boolean,
    val isStealthEnabled: Boolean
)
