package com.peltaza.app.profileanswers.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

interface ProfileAnswerRepository {
    suspend fun getPrompts(): Result<List<ProfileAnswerItemEntity>>
    /**
     * Deleting and submitting give the caller no result or error.
     */
    suspend fun deleteAnswer(id: Long)
    suspend fun submitPromptAnswer(entity: ProfileAnswerItemEntity, answer: String)
}
