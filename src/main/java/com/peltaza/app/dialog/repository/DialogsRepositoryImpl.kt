/*
 * Joins a remote dialogs API to a local Room database, and the UI reads only from the database.
 * The paged dialog list comes from the dialogs table, while a remote mediator fetches pages and
 * writes them into that table. Delete and unlike calls reach the server first and change local
 * rows only after the server accepts them. Failures are logged rather than thrown, so callers
 * cannot tell success from failure. Featured profiles are fetched, mapped to entities and stored
 * in place of the old set, and observers see the change through the DAO flow.
 */
package com.peltaza.app.dialog.repository

import androidx.lifecycle.LiveData
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.room.withTransaction

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.db.entity.AvatarEntity
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.network.model.FeaturedProfilesResponse
import com.peltaza.app.dialog.paging.DialogsPagingMediator

import kotlinx.coroutines.flow.Flow

import timber.log.Timber

class DialogsRepositoryImpl(
    private val service: DialogsApiService,
    private val database: DialogsDatabase,
    private val dialogsBridge: DialogsBridge
) : DialogsRepository {

    /**
     * Built once per repository, so every Pager that getDialogs returns shares one mediator with
     * the same service, database and bridge.
     */
    private val pagingMediator: DialogsPagingMediator =
        DialogsPagingMediator(service, database, dialogsBridge)

    @OptIn(ExperimentalPagingApi::class)
    override fun getDialogs(): Flow<PagingData<DialogEntity>> {
        // Pages hold 10 items. The Paging library calls the factory lambda again each time the
        // current source is invalidated, for example after the mediator writes new rows, so it
        // must build a fresh source on each call.
        return Pager(
            PagingConfig(pageSize = 10),
            remoteMediator = pagingMediator
        ) {
            database.dialogsDao().pagingSource()
        }.flow
    }

    override fun getMutuals(): LiveData<List<DialogEntity>> {
        return database.dialogsDao().getMutuals()
    }

    override suspend fun getDialogOrNull(userId: Long): DialogEntity? {
        return database.dialogsDao().getDialog(userId)
    }

    override suspend fun deleteDialog(userId: Long, fromUserId: Int) {
        // The body is closed by use, even when parsing throws. A body that fails to parse as an
        // ErrorResponse still counts as success with its raw text. Network or read errors become
        // failures through the two catch blocks.
        val result: Result<String> = try {
            service.deleteDialog(userId, fromUserId).use { body ->
                try {
                    val text = body.string()
                    // A body that parses as an ErrorResponse carrying an error counts as a failure
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(text, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(text)
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // On failure the local dialog and its fast answers stay untouched, so the list still shows
        // the dialog the server refused to delete.
        if (!result.isSuccess()) {
            val errorMessage = result.errorResponseOrNull()?.originalError
            Timber.e("Error occurred! Unable to delete dialog for user = $userId")
            Timber.e(errorMessage)
            return
        }
        // Both deletes share one transaction, so a failure rolls back both and no dialog is left
        // without its fast answers, or the reverse.
        database.withTransaction {
            with(database) {
                database.fastAnswerDao().delete(userId)
                dialogsDao().delete(userId)
            }
        }
    }

    override suspend fun unlikeUser(userId: Long, screenName: String) {
        val res: Result<String> = try {
            service.unlikeUser(userId, screenName).use { body ->
                try {
                    val text = body.string()
                    // A body that parses as an ErrorResponse carrying an error counts as a failure
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(text, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(text)
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Unlike removes only the dialog row, outside a transaction, and leaves fast answers in
        // place. The outcome is derived exactly as in deleteDialog.
        if (res.isSuccess()) {
            database.dialogsDao().delete(userId)
        }
        if (res.isFailure()) {
            val errorMessage = res.errorResponseOrNull()?.originalError
            Timber.e("Error occurred! Unable to unlike user with user id = $userId")
            Timber.e(errorMessage)
        }
    }

    /**
     * Clears only the dialogs table. Fast answers and featured profiles are left as they are.
     */
    override suspend fun clearAllDialogs() {
        database.withTransaction {
            with(database) {
                dialogsDao().clear()
            }
        }
    }

    override fun observeFeaturedProfiles(): Flow<List<FeaturedProfileEntity>> =
        database.featuredProfilesDao().observeAll()

    /**
     * Returns the user ids of the profiles just stored, or an empty list after any failure.
     */
    override suspend fun refreshFeaturedProfiles(): List<Long> {
        val response: Result<FeaturedProfilesResponse> = try {
            val body = service.getFeaturedProfiles()
            // A body with an error field fails with that error. A body that fails validation
            // throws InvalidDataThrowable, which the outer catch turns into a failure.
            when {
                body.error != null -> Result.failure(ErrorResponse(body.error))
                !body.validate() -> throw InvalidDataThrowable()
                else -> Result.success(body)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        val result: Result<List<FeaturedProfileEntity>> = if (response.isFailure()) {
            Result.failure(response.errorResponse())
        } else {
            val model = response.getOrNull()
            // Each DTO maps to an entity with id 0L. Missing counts and the gender value default
            // to 0, missing flags default to false, and a missing avatar stays null.
            if (model != null && model.validate()) {
                Result.success(
                    model.profiles.orEmpty().map { dto ->
                        FeaturedProfileEntity(
                            id = 0L,
                            userId = dto.id,
                            name = dto.name,
                            avatar = dto.avatar?.let { a ->
                                AvatarEntity(
                                    urlS = a.urlS,
                                    urlM = a.urlM,
                                    urlB = a.urlB
                                )
                            },
                            photoCount = dto.photosCount ?: 0,
                            isLiked = dto.isLiked ?: false,
                            isOnline = dto.isOnline ?: false,
                            genderValue = dto.genderValue ?: 0
                        )
                    }
                )
            } else if (model?.error != null) {
                Result.failure(response.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }
        // Only a successful mapping replaces the stored set, so a failed refresh keeps the
        // previous profiles on screen.
        if (result.isSuccess()) {
            val profiles = result.getOrNull()
            if (profiles != null) database.featuredProfilesDao().clearAndInsert(profiles)
        } else {
            val errorMessage = result.errorResponse().originalError
            Timber.e(errorMessage)
        }
        // For two stored profiles with user ids 5 and 9, this returns [5, 9].
        return result.getOrNull()?.map { it.userId } ?: emptyList()
    }

    /**
     * Removes the profile from local storage only, with no network call. The next successful
     * refresh may bring it back.
     */
    override suspend fun removeFeaturedProfile(userId: Long) {
        database.featuredProfilesDao().deleteById(userId)
    }
}
