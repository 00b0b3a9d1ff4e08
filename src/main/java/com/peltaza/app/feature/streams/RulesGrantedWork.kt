/*
 * Optionally accepts the stream rules, clears the stored show-rules flag only on success and logs
 * any failure, then navigates to stream preparation.
 */
package com.peltaza.app.feature.streams

import androidx.core.content.edit
import com.peltaza.app.common.AnalyticsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RulesGrantedWork(
	private val shouldAccept: Boolean,
	private val model: LiveStreamViewModel
) {
	suspend fun run() {
		if (shouldAccept) {
			// runCatching keeps a failed acceptance from aborting the navigation below.
			val result = runCatching { model.streamerActions.acceptStreamRules() }
			if (result.isSuccess) {
				StreamPrefs.sharedPreferences.edit {
					putBoolean("shouldShowRules", false)
				}
			}

			if (result.isFailure) {
				AnalyticsLogger.log("rulesGranted. shouldAccept =$shouldAccept")
			}
			result.exceptionOrNull()?.let(AnalyticsLogger::logException)
		}
		// Runs even when acceptance is skipped or fails.
		withContext(Dispatchers.Main.immediate) {
			model.navigationLiveData.value = Navigation.PreparationStream
		}
	}
}
