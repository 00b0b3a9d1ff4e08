/*
 * Pairs a SimpleUser, flattened by @Embedded, with an age column.
 */
package com.peltaza.app.profile.data.local

import androidx.room.Embedded
import com.peltaza.app.common.data.model.SimpleUser

class ProfileForShare(@Embedded @JvmField val mainInfo: SimpleUser, @JvmField val age: Int)
