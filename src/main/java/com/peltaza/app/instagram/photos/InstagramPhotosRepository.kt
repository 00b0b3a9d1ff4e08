/*
 * Fetches a user's photos through InstagramDispatcher and stores the usable ones with the DAO, so
 * observers of loadAllByUserId receive them.
 */
package com.peltaza.app.instagram.photos

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.instagram.InstagramDispatcher

import timber.log.Timber

class InstagramPhotosRepository(
    val api: InstagramDispatcher,
    val dao: InstagramPhotosDao
) {

  suspend fun refresh(userId: Long) {
    val response = api.queryPhotos(userId)
    when {
      response.isSuccess() -> {
        // Images with a null or blank URL are dropped, and the rest are stamped with userId before
        // insertion.
        response.getOrNull()?.images
            ?.filterNot { it.url.isNullOrBlank() }
            ?.map { it.copy(userId = userId) }
            ?.let { dao.insertAll(it) }
      }
    }
    response.errorResponseOrNull()?.let {
      AnalyticsLogger.logException(it.originalError)
      Timber.e(it.originalError)
    }
  }
}
