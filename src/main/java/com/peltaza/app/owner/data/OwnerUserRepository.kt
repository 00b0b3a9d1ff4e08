/*
 * Defines how the rest of the app loads, watches and edits the owner's own profile, through
 * one-shot suspend loads, Flow and LiveData streams, and suspend updates. Only updateUser reports
 * success through Result; the others return nothing or a nullable value. Methods for profile
 * answers take an explicit userId, while the rest work on the owner the implementation knows.
 */
package com.peltaza.app.owner.data

import androidx.lifecycle.LiveData
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.remote.Prompt
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import kotlinx.coroutines.flow.Flow

interface OwnerUserRepository {

    val ownerProfileLiveData: LiveData<FullProfileEntity?>

    suspend fun loadOwnerUser(): OwnerUserEntity?

    fun loadOwnerUserEntityFlow(): Flow<OwnerUserEntity?>

    suspend fun loadOwnerAvatar(): String?

    suspend fun clearOwnerData()

    suspend fun loadAsSimpleUser(): SimpleUser?

    suspend fun updateUser(): Result<Boolean>

    suspend fun loadPrompts(): Prompt?

    suspend fun loadAnswers(userId: Long): ProfileAnswerCarrierEntity?

    fun getPromptFlow(): Flow<Prompt?>

    suspend fun updateUserName(name: String)

    /**
     * Nullable, matching OwnerDao.updateInstagramName, where null clears the stored name.
     */
    suspend fun updateInstagramName(name: String?)

    suspend fun updateProfileAnswer(userId: Long, answer: ProfileAnswerCarrierEntity)

    suspend fun updateBirthDay(birthDay: Long)

    suspend fun loadInstagramAccount(): SocialAccount?

    suspend fun getFullOwnerUserWithPhotos(): ProfileWithPhotosEntity?
}
