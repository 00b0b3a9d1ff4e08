/*
 * Gives the profile feature values from outside it: a StateFlow for the major crush, a double-like
 * flag, a helper id, block notifications and button content.
 */
package com.peltaza.app.profile.data

import com.peltaza.app.profile.data.local.ProfileButtonType
import kotlinx.coroutines.flow.StateFlow

interface ProfileFeatureSettingsBridge {
    fun majorCrushLiveData(): StateFlow<Long?>
    fun isDoubleLike(): Boolean
    fun helperId(): Long
    fun userWasBlocked(userId: Long)
    fun userUnBlock(userId: Long)
    fun profileButtonsContent(): Map<ProfileButtonType, Any?>
}
