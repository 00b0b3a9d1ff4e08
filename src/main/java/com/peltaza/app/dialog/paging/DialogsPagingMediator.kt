/*
 * Fetches the dialog list from the API ten items at a time and caches it in the Room database for
 * Paging. Each request uses the ts of the last loaded item as its cursor. load runs on the IO
 * dispatcher and turns both thrown and server-reported failures into one Result. A successful page
 * is then written in a single transaction: aggregations and their fast-answer and
 * recommended-profile data on refresh, recommended-profile dialogs on every fetched page, and the
 * dialogs themselves through saveDefaultDialogs. saveDefaultDialogs merges the new dialogs with
 * the stored ones by userId.
 */
package com.peltaza.app.dialog.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.peltaza.app.dialog.db.entity.createDialogEntity
import androidx.room.withTransaction
import com.peltaza.app.aggregations.db.entity.AggregationsEntity
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.dialog.db.DialogsDatabase
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.network.DialogsApiService
import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity
import com.peltaza.app.recommended_profile.data.entity.RecommendedProfileEntity
import java.io.InvalidObjectException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 *  Mediates between network source and local database.
 * */

@OptIn(ExperimentalPagingApi::class)
class DialogsPagingMediator @Inject constructor(
    private val api: DialogsApiService,
    private val database: DialogsDatabase,
    private val dialogsBridge: DialogsBridge
) : RemoteMediator<Int, DialogEntity>() {

    /**
     * An initial REFRESH runs as soon as paging starts, even when rows are already cached, so the
     * first server page is always fetched.
     */
    override suspend fun initialize(): InitializeAction {
        return InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType, state: PagingState<Int, DialogEntity>
    ): MediatorResult {
        return withContext(Dispatchers.IO) {

            try {
                // For every page after the first, pass the timestamp of the last item
                val notNullTs = when (loadType) {
                    // No prepend request is ever sent; reporting false keeps prepend open, so
                    // Paging may ask again and gets the same answer.
                    LoadType.PREPEND -> return@withContext MediatorResult.Success(endOfPaginationReached = false)
                    // A null cursor requests the first page.
                    LoadType.REFRESH -> null
                    LoadType.APPEND -> {
                        // An APPEND with no loaded items throws here; the outer catch returns it
                        // as MediatorResult.Error.
                        val takeLastItem = state.lastItemOrNull()
                            ?: throw InvalidObjectException("Remote key should not be null for $loadType")
                        // The last item's ts becomes the cursor, so if the last shown dialog has
                        // ts 1700, the next call is getDialogs(1700, 10).
                        takeLastItem.ts
                    }
                }

                // Thrown exceptions and server-reported errors both become a failed Result, so one
                // check below handles every failure.
                val result: Result<DialogResponse> = try {
                    val response = api.getDialogs(notNullTs, 10)
                    val responseError = response.error
                    if (responseError != null) {
                        Result.failure(ErrorResponse(responseError))
                    } else {
                        // A response with no error field that still fails validate() is also
                        // turned into a failure by this throw.
                        if (!response.validate()) {
                            throw InvalidDataThrowable()
                        }
                        Result.success(response)
                    }
                } catch (throwable: Throwable) {
                    Result.failure(throwable)
                }

                if (!result.isSuccess()) {
                    // The server's original error is used when there is one; otherwise a generic
                    // exception is logged and returned.
                    val error = result.errorResponseOrNull()?.originalError ?: Exception("Error while loading dialogs from server")
                    Timber.e(error)
                    return@withContext MediatorResult.Error(error)
                }

                val dialogResponse = result.getOrNull()
                val dialogs = dialogResponse?.dialogs
                val recommendedProfiles = dialogResponse?.recommendedProfiles
                val aggregations = dialogResponse?.aggregations

                // A page with a null or empty dialog list ends pagination, but its recommended
                // profiles and hint are still stored below.
                val endOfPaginationReached = dialogs.isNullOrEmpty()

                // All writes for one page share this transaction, so readers never see one table
                // cleared while another is half written.
                database.withTransaction {
                    if (loadType == LoadType.REFRESH) {
                        // Aggregations are cleared on every refresh. Fast answers, their remote
                        // keys and recommended profiles are only cleared when new aggregations
                        // arrive, so an empty list leaves the old ones in place.
                        database.aggregationsDao().clear()
                        if (!aggregations.isNullOrEmpty()) {
                            database.fastAnswerDao().clearRemoteKeys()
                            database.fastAnswerDao().clearFastAnswers()
                            database.recommendedProfilesDao().clearRecommendedProfiles()
                            val entities = aggregations.map {
                                AggregationsEntity(
                                    type = it.type.orEmpty(),
                                    title = it.title,
                                    description = it.description,
                                    screenTitle = it.screen?.title ?: it.title,
                                    screenDescription = it.screen?.description ?: it.description,
                                    inputPlaceholder = it.screen?.inputPlaceholder
                                )
                            }
                            database.aggregationsDao().insertAll(entities)
                            // 1.Save all fast answers users to entity and db
                            // 2.Insert all recommended profiles to entity and db
                            val aggregatedUsers =
                                aggregations.filter { it.type == "fastAnswers" }
                            // Only aggregations typed "fastAnswers" feed the fast-answer tables;
                            // the other types are kept only as AggregationsEntity rows.
                            saveFastAnswerUsers(aggregations = aggregatedUsers)
                             // Recommended-profile aggregations whose screen has no items are
                             // skipped.
                             val aggregatedRecommendedProfiles =
                                 aggregations.filter { it.type == "recommendedProfiles" && it.screen?.items?.isNotEmpty() == true }
                            saveRecommendedProfiles(aggregatedRecommendedProfiles)
                        }
                    }
                    // PREPEND already returned above, so this runs on every fetched page. It
                    // replaces the recommended-profile dialogs with the current page's list, and
                    // leaves the table empty when that list is null.
                    if (loadType == LoadType.APPEND || loadType == LoadType.REFRESH) {
                        // 1. clean old data
                        database.recommendedProfileDialogDao().clear()
                        // 2. Fill with current one recommendations
                        if (recommendedProfiles !== null) {
                            val entities = recommendedProfiles.map {
                                // A profile without a user is stored with userId -1.
                                val id = it.user?.id ?: -1L
                                val streamId = it.user?.streamId
                                // isOnLiveStream is true only for a non-null, non-zero streamId.
                                RecommendedProfileDialogEntity(
                                    userId = id,
                                    ts = it.ts,
                                    userReadTime = it.userReadTime,
                                    image = it.user?.avatar?.urlF,
                                    name = it.user?.name,
                                    lastMessage = it.lastMessage,
                                    draft = null,
                                    isOnLiveStream = streamId != null && streamId != 0L,
                                    streamId = streamId
                                )
                            }
                            database.recommendedProfileDialogDao().insertAll(entities)
                        }
                        // The hint is saved on every fetched page, even when it is null.
                        dialogsBridge.saveRecommendedProfileHint(dialogResponse?.recommendedProfilesHint)
                    }
                    // Save default dialogs
                    if (dialogs != null) {
                        saveDefaultDialogs(dialogs, loadType)
                    }
                }
                return@withContext MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
            } catch (e: Exception) {
                Timber.e(e)
                return@withContext MediatorResult.Error(e)
            }
        }
    }

    private suspend fun saveDefaultDialogs(
        dialogs: List<DialogResponse.Dialog>,
        loadType: LoadType
    ) {
        // New dialogs come first in the combined list, so they win over stored rows with the same
        // userId.
        val newDialogEntities = dialogs.map { it.createDialogEntity() }
        val oldDialogEntities = database.dialogsDao().getDialogs()

        val entities = newDialogEntities + oldDialogEntities

        // add returns false for a userId already seen, which keeps only the first occurrence. For
        // example, if the server sends user 5 with ts 200 and the database holds user 5 with ts
        // 100, the ts 200 row is kept.
        val map = HashSet<Long>()
        val updatedItems = arrayListOf<DialogEntity>()
        entities.forEach {
            if (map.add(it.userId)) {
                updatedItems.add(it)
            }
        }

        database.withTransaction {
            if (loadType == LoadType.REFRESH) {
                // Clearing on refresh does not drop stored dialogs missing from the new page,
                // because they are part of updatedItems and are inserted again.
                database.dialogsDao().clear()
            }
            database.dialogsDao().insertAll(updatedItems)
            oldDialogEntities.forEach {
                // Drafts read before the insert are written back, so a merged row from the server
                // keeps the user's local draft, and a null draft becomes an empty string.
                database.dialogsDao().updateDraft(it.userId, it.draft ?: "")
            }
        }
    }

    private suspend fun saveFastAnswerUsers(aggregations: List<Aggregations?>) {
        // 1. Save all remote keys
        val aggregatedUsers = aggregations.map { aggregation ->
            val nextUrl = aggregation?.screen?.nextUrl.orEmpty()
            // One remote-key row is saved per fastAnswers aggregation, with an empty nextUrl when
            // the screen has none.
            val remoteKeys = FastAnswerRemoteKeys(nextUrl)
            database.fastAnswerDao().saveRemoteKeys(remoteKeys)
            aggregation?.screen?.items.orEmpty()
        }
        // 2. Save all aggregated users
        return aggregatedUsers.forEach { items ->
            val fastAnswerEntity = items.map { FastAnswerUserEntity.toFastAnswerUserEntity(it) }
            // Each aggregation's items are inserted as a separate batch.
            database.fastAnswerDao().insertAllAggregatedUsers(fastAnswerEntity)
        }
    }

    private suspend fun saveRecommendedProfiles(aggregations: List<Aggregations?>?) {
        // 1. Extract all RP items
        val recommendedProfiles = aggregations?.map { it?.screen?.items }.orEmpty()
        // 2. Save all recommended profiles
        return recommendedProfiles.forEach { items ->
            val recommendedProfilesEntity = items?.map {
                // Items without a user id or a urlB avatar are dropped through the null result and
                // the filterNotNull that follows.
                val userId = it.user?.id ?: return@map null
                val imageUrl = it.user?.avatar?.urlB ?: return@map null
                RecommendedProfileEntity(
                    userId = userId,
                    name = it.user?.name ?: "",
                    lastMessage = it.lastMessage.orEmpty(),
                    imageUrl = imageUrl,
                    trackId = it.trackId.orEmpty(),
                    uiState = RecommendedProfileEntity.UiState.UNCHECKED
                )
            }?.filterNotNull().orEmpty()
            // One insert per aggregation; an aggregation with null items inserts an empty list.
            database.recommendedProfilesDao()
                .insertAllRecommendedProfiles(recommendedProfilesEntity)
        }
    }

}
