/*
 * Keeps the affiche list fetched from AfficheApi in an in-memory cache and serves it until a
 * refresh is requested. getAffiche chooses between the cache and loadtAffiche. loadtAffiche turns
 * the API response into entities, fills missing fields with defaults, and turns every error into
 * an empty list. The other methods forward single-item actions by id to the API.
 * markAfficheAsOpened reads the reply body and catches all its exceptions, while subscribe and
 * unsubscribe let API exceptions reach the caller.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.feature.streams.entity.CheckBoxEntity
import com.peltaza.app.feature.streams.remote.AfficheApi
import com.peltaza.app.feature.streams.remote.response.AfficheResponse

class AfficheRepositoryImpl(
    private val api: AfficheApi,
) : AfficheRepository {

    /**
     * Cache shared by getAffiche calls; an empty list counts as not yet loaded.
     */
    private val affiche: MutableList<AfficheEntity> = mutableListOf()

    override suspend fun getAffiche(refresh: Boolean): List<AfficheEntity> {
        // The cache is used only if it holds items and no refresh was asked; toList hands back a
        // copy, so callers never hold the mutable cache itself.
        if (affiche.isNotEmpty() && !refresh) return affiche.toList()
        // Clearing before loading means a failed or empty load leaves the cache empty, so the next
        // call fetches again even without refresh.
        affiche.clear()
        val newAffiche = loadtAffiche()
        affiche.addAll(newAffiche)
        return newAffiche
    }

    suspend fun loadtAffiche(): List<AfficheEntity> {
        val result: Result<AfficheResponse> = try {
            val response = api.getAffiches()
            when {
                response.error != null -> Result.failure(ErrorResponse(response.error))
                // Thrown inside the try, so the catch below turns it into a failure like any other
                // exception.
                !response.validate() -> throw InvalidDataThrowable()
                else -> Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        val mapped: Result<List<AfficheEntity>> = if (result.isFailure()) {
            Result.failure(result.errorResponse())
        } else {
            val model = result.getOrNull()
            when {
                model != null && model.validate() -> {
                    // Null fields get defaults: id 0, type 1, eventTs 0, an unselected checkbox,
                    // and empty strings.
                    Result.success(
                        model.items.map { item ->
                            AfficheEntity(
                                id = item.id ?: 0L,
                                type = item.type ?: 1,
                                title = item.title ?: "",
                                subTitle = item.subTitle ?: "",
                                imageUrl = item.imageUrl ?: "",
                                checkbox = CheckBoxEntity(
                                    title = item.checkbox?.title ?: "",
                                    selected = item.checkbox?.selected ?: false
                                ),
                                eventName = item.eventName ?: "",
                                eventTs = item.eventTs ?: 0,
                                previewImageUrl = item.previewImageUrl ?: "",
                                previewSmile = item.previewSmile ?: "",
                                previewTitle = item.previewTitle ?: "",
                                previewSubtitle = item.previewSubtitle ?: "",
                            )
                        }
                    )
                }
                model?.error != null -> Result.failure(result.errorResponse())
                else -> Result.failure(InvalidDataThrowable())
            }
        }

        // Any failure falls back to an empty list
        return mapped.getOrElse { emptyList() }
    }

    override suspend fun markAfficheAsOpened(id: Long) {
        try {
            api.markAfficheAsOpened(id).use {
                try {
                    // Reading inside use closes the body once it has been read; the text is then
                    // tried as an ErrorResponse.
                    val strBody = it.string()
                    val errorResponse = try {
                        GsonProvider.gson.fromJson(strBody, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        // A body that is not an error object fails to parse here and is then
                        // treated as success.
                        null
                    }
                    if (errorResponse?.error != null) {
                        Result.failure<String>(errorResponse)
                    } else {
                        Result.success(strBody)
                    }
                } catch (e: Throwable) {
                    Result.failure<String>(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure<String>(e)
        }
    }

    override suspend fun subscribe(id: Long) {
        // There is no try here, so API exceptions reach the caller.
        api.subscribeAffiche(id)
    }

    override suspend fun unsubscribe(id: Long) {
        api.unsubscribeAffiche(id)
    }
}
