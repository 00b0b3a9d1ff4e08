/*
 * Wraps calls to ExperienceApiServiceV2 for experience pages, joining, skipping, the experience
 * feed, approved and pending user lists, deletion, creation templates, request approval and
 * decline, create permission and tutorial progress. Each public method except completeTutorial
 * sends its request through safeApiCall, which turns a server error, a response failing validate()
 * or any thrown exception into a failure. The method then casts the response to its concrete type
 * and maps it to an entity, a list or a Boolean. The class keeps no state besides the service, so
 * its methods can be called in any order.
 */
package com.peltaza.app.experienceV2.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.experienceV2.entity.create.TemplateCreateItem
import com.peltaza.app.experienceV2.entity.page.ExperienceJoinEntity
import com.peltaza.app.experienceV2.entity.page.ExperiencePageEntity
import com.peltaza.app.experienceV2.entity.page.ExperienceUserEntity
import com.peltaza.app.experienceV2.remote.ExperienceApiServiceV2
import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse
import com.peltaza.app.experienceV2.remote.response.StatusExperienceResponse
import com.peltaza.app.experienceV2.remote.response.all.AllExperiencesResponse
import com.peltaza.app.experienceV2.remote.response.create.CanCreateExperienceResponseV2
import com.peltaza.app.experienceV2.remote.response.create.ExperienceTemplatesResponse
import com.peltaza.app.experienceV2.remote.response.page.ExperiencePageResponse
import com.peltaza.app.experienceV2.remote.response.page.ExperienceRequestListResponse
import com.peltaza.app.experienceV2.remote.response.page.toUi
import com.peltaza.app.feed.entity.FeedItem
import com.peltaza.app.feed.entity.map

/**
 * Stateless apart from the public apiService, so one instance can serve any number of callers and
 * requests.
 */
class ExperienceRepositoryV2(val apiService: ExperienceApiServiceV2) {

    /**
     * Loads one experience page by id and maps the server response to an ExperiencePageEntity.
     */
    suspend fun loadExperience(experienceId: Long): Result<ExperiencePageEntity> {
        // safeApiCall gives a success only for a response with no error field that also passes
        // validate().
        val remoteResponse = safeApiCall { apiService.getExperience(experienceId) }
        return when {
            // Failures from safeApiCall are passed on through errorResponse() of the returned
            // Result, not rebuilt here.
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        // The cast expects getExperience to return an ExperiencePageResponse; any
                        // other type throws ClassCastException here, outside safeApiCall's try, so
                        // it reaches the caller.
                        val entity = (response as ExperiencePageResponse).toUi()
                        Result.success(entity)
                    }

                    // A response still carrying an error field is reported through
                    // errorResponse(); any other rejected response becomes InvalidDataThrowable.
                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Creates an experience from the form values, passed in the same order to createExperienceV2,
     * and returns the created page mapped the same way as loadExperience.
     */
    suspend fun saveExperience(title: String, description: String, online: Int, category_id: Int,
                               photo_id: Int, channel_join_type: Int):
            Result<ExperiencePageEntity> {
        val remoteResponse = safeApiCall {
            apiService.createExperienceV2(title, description, online, category_id,
                photo_id, channel_join_type)
        }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val entity = (response as ExperiencePageResponse).toUi()
                        Result.success(entity)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Reports how the current user can join an experience, along with any deep link the server
     * sends.
     */
    suspend fun joinStatus(experienceId: Long): Result<ExperienceJoinEntity> {
        val remoteResponse = safeApiCall { apiService.joinStatus(experienceId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        // A missing joinStatus falls back to JOIN_CHAT, so the caller always gets
                        // a status; deepLink is copied as received, null included.
                        val entity = (response as JoinExperienceResponse).run {
                            ExperienceJoinEntity(
                                joinStatus ?: JoinExperienceResponse.JoinExperienceStatus.JOIN_CHAT,
                                deepLink)
                        }
                        Result.success(entity)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Sends a join request with the given joinType string and returns the server's status flag.
     */
    suspend fun joinExperience(experienceId: Long, joinType: String):
            Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.joinExperience(experienceId, joinType) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val status = (response as StatusExperienceResponse).status
                        // A null status counts as false, so only an explicit true from the server
                        // reports success.
                        Result.success(status ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Tells the server the user skipped this experience; it shares StatusExperienceResponse and
     * the null-as-false rule with joinExperience.
     */
    suspend fun sendSkipOption(experienceId: Long):
            Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.sendSkip(experienceId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val status = (response as StatusExperienceResponse).status
                        Result.success(status ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Loads experiences as feed items; user is passed to getAllExperiences as is, null included.
     */
    suspend fun loadAllExperiences(user: Long?): Result<List<FeedItem>> {

        val remoteResponse = safeApiCall { apiService.getAllExperiences(user) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        // A null list gives an empty list rather than a failure; each item is
                        // converted with the map() extension from the feed entity package.
                        val list = (response as AllExperiencesResponse).list?.map { it.map() }
                            ?: listOf()
                        Result.success(list)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Loads the approved users of an experience; userId may be null and is passed through
     * unchanged.
     */
    suspend fun getApprovedList(experienceId: Long, userId: Long?): Result<List<ExperienceUserEntity>> {
        val remoteResponse = safeApiCall { apiService.getExperienceApprovedList(experienceId, userId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() ->
                        Result.success((response as ExperienceRequestListResponse).toUi())

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Same flow as getApprovedList but against the request-list endpoint, sharing
     * ExperienceRequestListResponse and its toUi() mapping.
     */
    suspend fun getRequestList(experienceId: Long, userId: Long?): Result<List<ExperienceUserEntity>> {
        val remoteResponse = safeApiCall { apiService.getExperienceRequestList(experienceId, userId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() ->
                        Result.success((response as ExperienceRequestListResponse).toUi())

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Deletes an experience and returns the status flag, with null read as false.
     */
    suspend fun deleteExperience(experienceId: Long): Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.deleteExperience(experienceId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val status = (response as StatusExperienceResponse).status
                        Result.success(status ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Builds the item list shown when creating an experience from the templates of one category.
     */
    suspend fun getExperienceTemplates(categoryId: Int): Result<List<TemplateCreateItem>> {
        val remoteResponse = safeApiCall { apiService.getExperienceTemplates(categoryId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        // Each server template becomes a TemplateCreateItem with false as its
                        // first argument and its fields copied; a null template list starts from
                        // an empty mutable list.
                        val templateItems = (response as ExperienceTemplatesResponse).templates?.map {
                            TemplateCreateItem(
                                false,
                                it.title,
                                it.description,
                                it.online,
                                it.type,
                                it.imageUrl,
                                it.photoId,
                                it.category,
                            )
                        }?.toMutableList() ?: mutableListOf()
                        // One TemplateCreateItem(true) is inserted at index 0, so 3 templates
                        // yield 4 items with that entry first, and a null template list yields
                        // only that single item.
                        templateItems.add(0, TemplateCreateItem(true))
                        Result.success(templateItems)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Approves a user's request to join; like declineRequest, it needs a non-null userId.
     */
    suspend fun acceptRequest(experienceId: Long, userId: Long): Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.experienceApproveRequest(experienceId, userId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val status = (response as StatusExperienceResponse).status
                        Result.success(status ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Declines a user's request to join and returns the status flag, with null read as false.
     */
    suspend fun declineRequest(experienceId: Long, userId: Long): Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.experienceDeclineRequest(experienceId, userId) }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val status = (response as StatusExperienceResponse).status
                        Result.success(status ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Asks whether the user may create an experience.
     */
    suspend fun canCreateExperience(): Result<Boolean> {
        val remoteResponse = safeApiCall { apiService.canCreate() }
        return when {
            remoteResponse.isFailure() -> Result.failure(remoteResponse.errorResponse())
            else -> {
                val response = remoteResponse.getOrNull()
                when {
                    response != null && response.validate() -> {
                        val canCreate = (response as CanCreateExperienceResponseV2).canCreate
                        // A null canCreate counts as false, so creation is allowed only on an
                        // explicit true.
                        Result.success(canCreate ?: false)
                    }

                    response?.error != null -> Result.failure(remoteResponse.errorResponse())
                    else -> Result.failure(InvalidDataThrowable())
                }
            }
        }
    }

    /**
     * Reports a finished tutorial part; it returns nothing, so the caller cannot tell whether the
     * request succeeded.
     */
    suspend fun completeTutorial(tutorialPart: Int) {
        try {
            apiService.completeTutorial(tutorialPart)

        } catch (exception: Throwable) {
            // Any throwable from the call is logged through AnalyticsLogger and swallowed instead
            // of reaching the caller.
            AnalyticsLogger.logException(exception)
        }
    }

    // Runs the request and wraps the server error, invalid data or any thrown exception into a failure.
    private inline fun <T : BaseModel> safeApiCall(call: () -> T): Result<T> =
        try {
            // Because safeApiCall is inline, call may invoke suspend service methods from within
            // the suspend callers even though safeApiCall itself is not suspend.
            val response = call()
            // The error field is checked before validate(), so a response carrying an error
            // becomes ErrorResponse(error) even if it would also fail validation.
            val error = response.error
            when {
                error != null -> Result.failure(ErrorResponse(error))
                // Throwing here sends the invalid-data case through the catch below, so it comes
                // back as a failure holding InvalidDataThrowable.
                !response.validate() -> throw InvalidDataThrowable()
                else -> Result.success(response)
            }
        } catch (exception: Throwable) {
            // Anything thrown by call, and the InvalidDataThrowable above, becomes a failure
            // result instead of propagating to the caller.
            Result.failure(exception)
        }
}
