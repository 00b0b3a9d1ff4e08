/*
 * Holds one gift's id, combo value and image string.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class ProfileGiftItem(
    val id: Long,
    val combo: Int,
    val image: String
)
