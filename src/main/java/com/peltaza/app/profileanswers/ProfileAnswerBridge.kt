/*
 * Suspending contract to load a profile-answer carrier, which may be null, and to save one back.
 */
package com.peltaza.app.profileanswers

import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity

interface ProfileAnswerBridge {
    suspend fun loadProfileAnswers(): ProfileAnswerCarrierEntity?
    suspend fun updateProfileAnswers(carrier: ProfileAnswerCarrierEntity)
}
