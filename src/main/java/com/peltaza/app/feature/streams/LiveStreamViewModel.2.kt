package com.peltaza.app.feature.streams

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.gifts.entity.StreamBundleSource
import timber.log.Timber

class LiveStreamViewModel {
    private suspend fun tryExtendLiveTalk() {
        val viewerCoins = balanceRepository.optBalance().viewerCoins
        // Without an extension price nothing happens: no tracking, no request, no message.
        val price = currentLiveTalkConfig()?.extensionConfig?.price ?: return
        // Too few coins skips the request and opens the joins screen with the extend source.
        if (viewerCoins < price) {
            val freeJoinsPerDay = _liveTalkEmitter.value?.freeJoinsPerDay ?: 0
            navigationLiveData.postValue(Navigation.OpenLiveTalkEnoughJoins(freeJoinsPerDay, StreamBundleSource.LIVE_TALK_EXTEND))
            return
        }
        val streamId = streamId ?: run {
            Timber.i("extendLiveTalk streamId null")
            return
        }
        trackingHelper.trackClick("LiveStreamViewerTalksExtend", null)
        // The outer catch covers the request itself; the inner finally closes the body on every
        // path once it exists.
        val result = try {
            val body = liveTalkApi.extendLiveTalk(streamId)
            try {
                val json = body.string()
                // A body that parses into an error object counts as a failure
                val response = try {
                    // A body that is not valid error JSON becomes null and counts as success.
                    GsonProvider.gson.fromJson(json, ErrorResponse::class.java)
                } catch (e: Throwable) {
                    null
                }
                if (response?.error != null) Result.failure(response) else Result.success(json)
            } catch (e: Throwable) {
                Result.failure(e)
            } finally {
                body.close()
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Only failures are handled here; a successful extension ends the method silently.
        result.errorResponseOrNull()?.let { error ->
            Timber.i("extendLiveTalk with streamId = $streamId error = $error")
            AnalyticsLogger.logException(error.originalError)
            // Falls back to the general error text when the error has no message.
            navigationLiveData.postValue(Navigation.ShowSnackbar(error.error?.message ?: getString(R.string.general_error)))
        }
    }
}
