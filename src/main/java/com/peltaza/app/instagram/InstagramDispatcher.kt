package com.peltaza.app.instagram

import com.peltaza.app.common.data.Result

/**
 * Suspending Instagram operations: authorize by code or by user id, query a user's photos with or
 * without a limit, and disconnect. Each call returns a Result.
 */
interface InstagramDispatcher {
    suspend fun authorizeInstagramUser(code: String): Result<InstagramResponse>
    suspend fun authorizeCredentials(userId: Long): Result<InstagramResponse>
    suspend fun queryPhotos(userId: Long): Result<InstagramResponse>
    suspend fun queryPhotosByUserIdWithLimit(userId: Long, limit: Int): Result<InstagramResponse>
    suspend fun disconnectInstagram(): Result<String>
}
