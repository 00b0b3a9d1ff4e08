package com.peltaza.app.community.remote

import com.peltaza.app.boost.subscription.domain.`BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.community.entity.CommunityChatEntity
import com.peltaza.app.community.entity.CommunityEntity
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.entity.CommunityMemberEntity
import com.peltaza.app.community.remote.response.CommunityCreateChatResponse
import com.peltaza.app.community.remote.response.CommunityMembersResponse
import com.peltaza.app.community.remote.response.CommunityResponse
import com.peltaza.app.community.remote.response.CommunityStatusResponse
import com.peltaza.app.community.remote.response.toUi

/**
 * Every method has two stages. First the API call is turned into a Result, then a successful model
 * is mapped to entities. The API-call stage catches everything thrown, so callers get failures as
 * Result values.
 */
class CommunityRepository(val api: CommunityApi) {
    suspend fun getCommunity(
        communityId: Long,
    ): Result<CommunityEntity?> {
        // An error field in the response wins over its data: such a response fails even if
        // validate() would pass.
        val result: Result<CommunityResponse> = try {
            val model = api.getCommunity(communityId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                // Throwing inside the try sends invalid data to the catch below, so it ends up as
                // a failure holding InvalidDataThrowable.
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Every failure returns here through errorResponse(). This covers the error field, invalid
        // data and thrown exceptions alike.
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        // Any value reaching here already passed validate() in the first stage.
        return if (it != null && it.validate()) {
            // Missing communityItem fields stay null in the entity. A missing chat list becomes an
            // empty list, so callers can iterate it without a null check.
            Result.success(
                CommunityEntity(
                    community = CommunityItemEntity(
                        id = it.communityItem?.id,
                        title = it.communityItem?.title,
                        subTitle = it.communityItem?.subTitle,
                        image = it.communityItem?.image,
                        isJoined = it.communityItem?.isJoined,
                        joinsCount = it.communityItem?.joinsCount,
                        createCount = it.communityItem?.createCount,
                        availableCount = it.communityItem?.availableCount,
                        tutorial = it.tutorial
                    ),
                    communityChats = it.communityChatItems?.map { chat -> chat.toUi() }
                        ?: emptyList()
                )
            )
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }

    /**
     * lastId is passed to the API unchanged, including null.
     */
    suspend fun getCommunityChats(
        communityId: Long,
        lastId: Long?
    ): Result<List<CommunityChatEntity>> {
        val result: Result<CommunityResponse> = try {
            val model = api.getCommunityChats(communityId, lastId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        // A response without chat items gives an empty list, not a failure.
        return if (it != null && it.validate()) {
            Result.success(
                it.communityChatItems?.map { item -> item.toUi() } ?: emptyList()
            )
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }

    suspend fun createChat(
        title: String,
        communityId: Long
    ): Result<CommunityChatEntity?> {
        val result: Result<CommunityCreateChatResponse> = try {
            val model = api.createChat(title, communityId, 2)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        // Success can carry null when the validated response has no chat object.
        return if (it != null && it.validate()) {
            Result.success(
                it.chat?.toUi()
            )
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }

    suspend fun getCommunityMembers(
        communityId: Long,
        lastId: Long?,
    ): Result<List<CommunityMemberEntity>> {
        val result: Result<CommunityMembersResponse> = try {
            val model = api.communityMembers(communityId, lastId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        return if (it != null && it.validate()) {
            // Missing members give an empty list. imagePlease() is applied only to non-null
            // avatars, and a null avatar stays null.
            Result.success(it.members?.map { member ->
                CommunityMemberEntity(
                    id = member.id,
                    name = member.name,
                    avatar = member.avatar?.imagePlease()
                )
            } ?: emptyList())
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }

    suspend fun joinCommunity(
        communityId: Long,
    ): Result<Boolean> {
        val result: Result<CommunityStatusResponse> = try {
            val model = api.joinCommunity(communityId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        return if (it != null && it.validate()) {
            // A missing status maps to false, so a validated response without status looks the
            // same as an explicit false.
            Result.success(it.status ?: false)
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }

    suspend fun leaveCommunity(
        communityId: Long,
    ): Result<Boolean> {
        val result: Result<CommunityStatusResponse> = try {
            val model = api.leaveCommunity(communityId)
            val error = model.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else if (model.validate()) {
                Result.success(model)
            } else {
                throw InvalidDataThrowable()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        if (result.isFailure()) return Result.failure(result.errorResponse())

        val it = result.getOrNull()
        return if (it != null && it.validate()) {
            // Same mapping as joinCommunity: a missing status becomes false.
            Result.success(it.status ?: false)
        } else if (it?.error != null) {
            Result.failure(result.errorResponse())
        } else {
            // Neither valid data nor an error in the response
            `BoostAsSubRepositoryImpl$$ExternalSyntheticOutline0`.m(Result)
        }
    }
}
