/*
 * Parcelable value holding one stream participant's profile, counters and extra data.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcelable
import com.peltaza.app.common.data.model.SimpleUser
import kotlinx.parcelize.Parcelize

@Parcelize
data class LiveStreamUser(
    val user: SimpleUser,
    val followed: Boolean? = null,
    val diamonds: Int,
    val isHighRoller: Boolean,
    var versusWins: Int,
    val level: Int,
    val additionalData: LiveStreamUserData? = null,
    val isVip: Boolean? = false,
) : Parcelable {

    /**
     * Because it is declared in the body, it is left out of equals, copy and parcelling, and is
     * re-read from user on each construction.
     */
    val id = user.id

    override fun toString(): String =
        "LiveStreamUser(user=$user, followed=$followed, diamonds=$diamonds, isHighRoller=$isHighRoller, " +
            "versusWins=$versusWins, id=$id, additionalData=$additionalData)"
}
