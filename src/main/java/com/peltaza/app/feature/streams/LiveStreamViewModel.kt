package com.peltaza.app.feature.streams

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.utils.Main
import com.peltaza.app.feature.streams.entity.Comment
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class LiveStreamViewModel(
    handle: SavedStateHandle,
    application: Application,
    deps: LiveStreamViewModelDeps,
) : BaseLiveTalkViewModel(handle, application, deps) {

    private val exceptionHandler = CoroutineExceptionHandler { _, e -> Timber.e(e) }

    /**
     * Lazy, so the id stays fixed for this ViewModel instance but is not kept in SavedStateHandle.
     */
    val streamerChannelId by lazy { UUID.randomUUID().toString() }

    fun skipLiveTalker(userId: Long) {
        viewModelScope.launch(BG + exceptionHandler) {
            streamerActions.skipLiveTalker(userId)
        }
    }

    fun startVersusBattle() {
        viewModelScope.launch(BG + exceptionHandler) {
            disableLiveTalks()
            trackingHelper.trackVersusStartClicked("Instant_battle")
            showSystemComment(Comment.SystemMessage(getString(R.string.versus_comment_start_searching_versus), null, null))
            // Live talks are already disabled and the tracking and system comment already sent
            // when a null streamId ends this.
            val id = streamId ?: return@launch
            val result: Result<String> = versusInteractor.startVersusBattle(id)
            if (result.isSuccess) {
                result.getOrNull()?.let {
                    Timber.i("startVersusBattle response has been successful")
                    // LiveData.value must be set on the main thread, and this coroutine runs on
                    // BG.
                    withContext(Main) {
                        navigationLiveData.value = Navigation.UpdateVersusUi(true)
                    }
                }
            }
            // Runs apart from the success branch, so failures are always reported.
            result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
        }
    }

    fun stopVersusBattle() {
        viewModelScope.launch(BG + exceptionHandler) {
            trackingHelper.trackEventWithDataAndCtx("click_LiveStreamCreatorDialogVersus_leave", emptyMap(), null)
            val id = streamId
            Timber.w("stopVersusBattle() streamId = $id")
            if (id == null) {
                return@launch
            }
            Timber.d("stopVersus() called")
            versusInteractor.stopVersusInternal()
            // Local versus state is torn down before the server call, whatever that call returns.
            versusInteractor.quitFromVersus()
            val result: Result<String> = versusInteractor.stopVersusBattle(id)
            if (result.isSuccess) {
                result.getOrNull()?.let {
                    Timber.i("stopVersusBattle response has been successful")
                    withContext(Main) {
                        navigationLiveData.value = Navigation.UpdateVersusUi(false)
                    }
                }
            }
            result.errorResponseOrNull()?.let { AnalyticsLogger.logException(it.originalError) }
        }
    }

    // Ends the stream, refreshes stream data and settings in the background, then shows the statistics.
    fun streamHasEnded() {
        // Runs on viewModelScope's main dispatcher, so LiveData values are set directly. Statistic
        // is posted only after both background refreshes finish, and an exception in either skips
        // it and is only logged.
        viewModelScope.launch(exceptionHandler) {
            navigationLiveData.value = Navigation.States.EndStream
            withContext(BG) {
                refreshCurrentStreamSync()
            }
            withContext(BG) {
                bridge.refreshAllNeededSettings()
            }
            navigationLiveData.value = Navigation.Statistic
            disableStreamShareButton()
        }
    }
}
