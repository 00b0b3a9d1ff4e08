/*
 * Runs when a stream starts: the boost status refresh and the monetization info request run
 * concurrently on IO. The returned bundles are handed to bundlesRepository under the BOOST source,
 * and a failed request goes through onError.
 */
package com.peltaza.app.feature.streams.boost

import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.boost.remote.MonetizationResponse
import com.peltaza.app.gifts.entity.StreamBundleSource

import kotlinx.coroutines.launch

fun BoostViewModel.streamStarted() {
    viewModelScope.launch(IO) {
        // A child launch, so the status load does not wait on the monetization call; the outer
        // coroutine completes only after both finish.
        launch {
            refreshBoostStatus()
        }

        val monetizationInfoResult: Result<MonetizationResponse> = try {
            val response = boostApi.loadMonetizationInfo()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (monetizationInfoResult.isSuccess()) {
            monetizationInfoResult.getOrNull()?.let {
                // A missing bundlesHolder passes null bundles to the repository.
                bundlesRepository.onResponseReceived(StreamBundleSource.BOOST, it.bundlesHolder?.bundles)
            }
        }

        monetizationInfoResult.errorResponseOrNull()?.also {
            onError(it)
        }
    }
}
