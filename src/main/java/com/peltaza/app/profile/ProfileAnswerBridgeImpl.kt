/*
 * Passes profile-answer loads and updates to OwnerUserRepository, keyed each time by the owner id
 * stored in OwnerPrefs.
 */
package com.peltaza.app.profile

import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profileanswers.ProfileAnswerBridge
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity

class ProfileAnswerBridgeImpl(
    private val ownerUserRepository: OwnerUserRepository
) : ProfileAnswerBridge {

    override suspend fun loadProfileAnswers(): ProfileAnswerCarrierEntity? {
        // When no owner id is stored, -1 goes to the repository, and the result may be null.
        return ownerUserRepository.loadAnswers(OwnerPrefs.sharedPreferences.getLong("ownerId", -1L))
    }

    override suspend fun updateProfileAnswers(entity: ProfileAnswerCarrierEntity) {
        ownerUserRepository.updateProfileAnswer(OwnerPrefs.sharedPreferences.getLong("ownerId", -1L), entity)
    }
}
