/*
 * Five button flags; only majorCrush is a var and can be reassigned.
 */
package com.peltaza.app.profile.data.local

import androidx.annotation.Keep

@Keep
data class Buttons(
    val like: Boolean,
    val thread: Boolean,
    val videoCall: Boolean,
    val chatRequest: Boolean,
    var majorCrush: Boolean
)
