/*
 * Immutable pair of nullable users plus an owner-hiding flag, false by default.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.data.model.SimpleUser

data class AvatarsState(
    val ownerUser: SimpleUser?,
    val opponentUser: SimpleUser?,
    val hideOwner: Boolean = false
)
