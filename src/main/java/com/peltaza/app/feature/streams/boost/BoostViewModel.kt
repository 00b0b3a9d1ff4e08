/*
 * Holds the stream boost status for the screen and lets the user spend a boost. refreshBoostStatus
 * loads the status on IO, maps it to a StreamBoostEntity and publishes it on the main thread
 * through boostStatusEmitter, which the other methods read or update. Failures are reported as
 * ShowStatus events on _uiState. Delayed refreshes run under waitingJob and are dropped when the
 * screen is hidden or a boost reports as active.
 */
package com.peltaza.app.feature.streams.boost

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.boost.remote.BoostStatusResponse
import com.peltaza.app.feature.streams.boost.remote.StreamBoostApi
import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import com.peltaza.app.gifts.data.BundlesRepository
import com.peltaza.app.gifts.ui.state.BundlesUIEvents

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class BoostViewModel(app: Application, internal val boostApi: StreamBoostApi, internal val bundlesRepository: BundlesRepository,
					 internal val realtimeProvider: RealtimeEventProvider) : BaseViewModel(app) {

	internal val _uiState = MutableLiveData<BundlesUIEvents>()
	val uiState: LiveData<BundlesUIEvents> = _uiState

	var boostWasEnded = false
	internal val boostStatusEmitter = MutableLiveData<StreamBoostEntity>()
	val boostStatusLiveData: LiveData<StreamBoostEntity> = boostStatusEmitter

	/**
	 * Child of the view model's job, so it ends with viewModelScope; cancelChildren only stops the
	 * pending delayed refreshes and leaves this job usable for later launches.
	 */
	private val waitingJob = SupervisorJob(viewModelScope.coroutineContext[Job])

	internal fun onError(response: ErrorResponse) {
		Timber.e(response.originalError)
		_uiState.postValue(BundlesUIEvents.ShowStatus(response.error?.detailMessage ?: getString(R.string.stream_gifts_status_error), false))
	}

	// Loads the boost status, publishes it on the main thread and returns the mapped result
	internal suspend fun refreshBoostStatus(): Result<StreamBoostEntity> = withContext(IO) {
		// A response carrying an error field becomes a failure; one that fails validate throws
		// InvalidDataThrowable, which the catch turns into a failure like any network exception.
		val statusResult: Result<BoostStatusResponse> = try {
			val response = boostApi.loadBoostStatus()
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

		val result: Result<StreamBoostEntity> = if (statusResult.isFailure()) {
			Result.failure(statusResult.errorResponse())
		} else {
			val status = statusResult.getOrNull()
			if (status != null && status.validate()) {
				// Times are scaled by 1000, so duration 30 becomes 30000 and boostTo 5 becomes
				// 5000; freeBoost maps to a free balance of 1 or 0.
				Result.success(StreamBoostEntity(status.boosts, if (status.freeBoost) 1 else 0, status.duration * 1000L, 1000L * status.boostTo))
			} else if (status?.error != null) {
				Result.failure(statusResult.errorResponse())
			} else {
				Result.failure(InvalidDataThrowable())
			}
		}

		result.errorResponseOrNull()?.also {
			Timber.e(it.originalError)
		}

		if (result.isSuccess()) {
			result.getOrNull()?.let { entity ->
				boostWasEnded = false
				// LiveData.value may only be set on the main thread, and switching rather than
				// posting means callers see the new value once this returns.
				withContext(Main) {
					boostStatusEmitter.value = entity
				}
				// An active boost makes the delayed refresh from screenVisibility unnecessary, so
				// pending ones are cancelled.
				if (entity.hasActive) {
					waitingJob.cancelChildren()
				}
			}
		}

		result
	}

	fun activateBoost() {
		// Proceeds only if a status is already loaded and allows enabling; otherwise
		// NotEnoughBalance is set directly on value, so this must be called on the main thread.
		boostStatusEmitter.value?.takeIf {
			it.canEnable
		}?.also {
			viewModelScope.launch(IO) {
				val currentResult: Result<String> = try {
					boostApi.enableBoost().use { body ->
						try {
							val content = body.string()
							// The body is read as an ErrorResponse; if parsing fails or no error
							// field is present, the raw content counts as success.
							val errorResponse: ErrorResponse? = try {
								GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
							} catch (e: Throwable) {
								null
							}
							if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(content)
						} catch (e: Throwable) {
							Result.failure(e)
						}
					}
				} catch (e: Throwable) {
					Result.failure(e)
				}

				currentResult.errorResponseOrNull()?.also {
					Timber.e(it.originalError)
					_uiState.postValue(BundlesUIEvents.ShowStatus(it.error?.detailMessage ?: getString(R.string.stream_gifts_status_error), false))
				}

				// Refreshes whether or not enabling failed, so the shown state follows the server.
				refreshBoostStatus()
			}
		} ?: run {
			_uiState.value = BundlesUIEvents.NotEnoughBalance
		}
	}

	fun screenVisibility(visible: Boolean) {
		if (!boostWasEnded) return

		if (visible) {
			viewModelScope.launch(IO + waitingJob) {
				delay(3000)// Cancelled through waitingJob if the screen gets hidden before the delay ends
				refreshBoostStatus()
			}
		} else {
			waitingJob.cancelChildren()
		}
	}
}
