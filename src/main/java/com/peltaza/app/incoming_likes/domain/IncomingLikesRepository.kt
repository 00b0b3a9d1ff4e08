/*
 * Loads one page of incoming-like events from the center events service and turns them into list
 * items. It also marks a single event as read. Both calls catch every Throwable and return it as a
 * failed Result rather than throwing. The page query reads the mutable type field, so that field
 * must be set before getIncomingLikes is called.
 */
package com.peltaza.app.incoming_likes.domain

import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.center.data.CenterEventResponse
import com.peltaza.app.center.data.CenterEventsService
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import org.json.JSONObject

class IncomingLikesRepository constructor(
    private val apiService: CenterEventsService
) {

    /**
     * Read on each getIncomingLikes call, and its type value is sent as the query's event type.
     */
    var type: CenterEventsType = CenterEventsType.LIKES

    suspend fun getIncomingLikes(cursor: Long?, asc: Boolean?): Result<List<CenterEventItem>> {
        return try {
            // An asc of true sends read=1, while false or null sends read=0; cursor goes out as
            // lessId and may be null.
            val baseModel: CenterEventResponse = apiService.getCenter(
                type = type.type,
                read = if(asc == true) 1 else 0,
                lessId = cursor
            )
            // An error field in the response takes precedence over its items. Otherwise the
            // payload must pass validate, and a failed check throws InvalidDataThrowable, which
            // the outer catch turns into a failed Result.
            val result = if (baseModel.error != null) {
                Result.failure(ErrorResponse(baseModel.error))
            } else {
                if (!baseModel.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(baseModel)
            }
            // Falls back to an empty list when the call failed or items is null.
            val data = result.getOrNull()?.items ?: ArrayList()
            // On failure only the error is carried forward, so no items reach mapResult.
            if (!result.isSuccess()) {
                Result.failure(result.errorResponseOrNull())
            } else {
                mapResult(data)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Copies fields one to one into CenterItem entries and keeps their order. A null boost becomes
     * false, and an empty list yields a successful empty list.
     */
    fun mapResult(list: List<CenterEvent>): Result<List<CenterEventItem>> {
        return Result.success(
            list.map { likeEvent ->
                CenterEventItem.CenterItem(
                    itemId = likeEvent.id,
                    ts = likeEvent.ts,
                    eventType = likeEvent.type,
                    read = likeEvent.read,
                    user = likeEvent.user,
                    msg = likeEvent.msg,
                    deeplink = likeEvent.deeplink,
                    isBlur = likeEvent.isBlur,
                    action = likeEvent.action,
                    eventSource = likeEvent.eventSource,
                    matchExpireTime = likeEvent.matchExpireTime,
                    boost = likeEvent.boost ?: false,
                    sourceMask = likeEvent.sourceMask
                )
            }
        )
    }

    /**
     * Marks one event as read and reports the server reply as a Result. The body is checked for an
     * embedded error even when the HTTP status is successful.
     */
    suspend fun readEvent(id: Long): Result<ResponseBody> {
        return try {
            val response = apiService.readCenterEvent(
                eventId = id
            )
            withContext(Dispatchers.IO) {
                // The body checks run on the IO dispatcher while holding this repository's
                // monitor, so two readEvent calls on the same instance do not inspect responses at
                // the same time.
                synchronized(this) {
                    if (response.isSuccessful) {
                        val body: Any? = response.body()
                        if (body is BaseModel) {
                            val error = body.error
                            if (error != null) {
                                return@synchronized Result.failure(
                                    ErrorResponse(
                                        error = error
                                    )
                                )
                            } else {
                                return@synchronized Result.success(body as ResponseBody)
                            }
                        } else if (body is ResponseBody) {
                            // A body that parses as an ErrorResponse with a non-null error is a
                            // failure; a parse failure just leaves errorResponse null.
                            val bodyString = body.string()
                            var errorResponse: ErrorResponse? = null
                            try {
                                errorResponse = GsonProvider.gson.fromJson(
                                    bodyString,
                                    ErrorResponse::class.java
                                )
                            } catch (ignored: Throwable) {
                                // the body is not an error payload
                            }
                            if (errorResponse?.error != null) {
                                return@synchronized Result.failure(errorResponse)
                            }
                            // the body was consumed by string(), so hand out a fresh copy
                            val responseBody = ResponseBody.create(
                                body.contentType(),
                                bodyString
                            )
                            return@synchronized Result.success(responseBody)
                        } else {
                            // A successful reply with no body, or with a body of another type, is
                            // reported as the generic app error.
                            return@synchronized Result.failure(ErrorResponse.getAppErrorResponse())
                        }
                    }
                    // Reached only for an unsuccessful HTTP status, since each successful branch
                    // above returns.
                    try {
                        val responseError = response.errorBody()
                        // Expects an error object holding a message string. A missing errorBody,
                        // invalid JSON or missing keys throws, and the catch below handles it.
                        val errorBodyJson = JSONObject(responseError!!.string())
                        errorBodyJson.getJSONObject("error").getString("message")
                        return@synchronized Result.failure(
                            ErrorResponse.getTextErrorResponse(
                                errorBodyJson.getJSONObject("error").getString("message")
                            )
                        )
                    } catch (ex: Exception) {
                        return@synchronized Result.failure(
                            ErrorResponse.getApiErrorResponse(
                                ex
                            )
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

}
