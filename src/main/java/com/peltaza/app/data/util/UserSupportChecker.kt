/*
 * Decides whether a profile is the support bot. A profile already flagged as support is accepted;
 * otherwise its id is compared with the bot id picked by the owner's gender from the stored warmup
 * response.
 */
package com.peltaza.app.data.util

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.profile.data.local.FullProfileEntity
import javax.inject.Inject

class UserSupportChecker @Inject constructor(
  private val preferencesHelper: PreferencesHelper,
  private val ownerSettings: OwnerSettings,
) {

  suspend fun getSupportUserId(): Long? {
    return preferencesHelper.getWarmupResponse()?.supportBot?.getPeltazaBotIdByGender(ownerSettings.getGender())
  }

  suspend fun isSupportUser(input: FullProfileEntity): Boolean {
    if (input.info.support) return input.info.support
    // The copy is discarded after its flag is read, so the input is left unchanged.
    return input.copy(
      info = input.info.copy(support = input.id == getSupportUserId())
    ).info.support
  }

}
