/*
 * Holds a mood key plus six display strings, all of them non-null.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class ProfileMood(
    val key: String,
    val emoji: String,
    val color: String,
    val title: String,
    val text: String,
    val description: String,
    val btnTitle: String
)
