package com.peltaza.app.profileanswers.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.profileanswers.remote.reponse.SubmitPrifileAnswerResponse

interface ProfileAnswerRepository {
    suspend fun getPrompts(): Result<List<ProfileAnswerItemEntity>>
    /**
     * Deleting gives the caller no result or error; submitting gives the server's result.
     */
    suspend fun deleteAnswer(id: Long)
    suspend fun submitPromptAnswer(entity: ProfileAnswerItemEntity, answer: String): Result<SubmitPrifileAnswerResponse>
}
