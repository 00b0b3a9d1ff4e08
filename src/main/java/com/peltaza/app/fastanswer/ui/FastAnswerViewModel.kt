/*
 * Drives a paged list of users to answer quickly: a Pager, fed by a remote mediator and the
 * repository's paging source, backs fastAnswerLiveData. sendMessage and skip post a message or a
 * skip swipe, mark the item checked or skipped, and raise in-memory counters. Each completed
 * action posts to onNextLiveData, then compares the acted-on userId with the last row of the DAO
 * list to post onCloseLiveData. The counters live only as long as the view model and are sent as
 * one close event in onCleared.
 */
package com.peltaza.app.fastanswer.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.fastanswer.data.FastAnswerMediator
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity
import com.peltaza.app.fastanswer.repository.AggregationsRepository
import com.peltaza.app.fastanswer.repository.FastAnswerBridge
import com.peltaza.app.fastanswer.repository.FastAnswerRepository
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

class FastAnswerViewModel(
    app: Application,
    val repository: FastAnswerRepository,
    val bridge: FastAnswerBridge,
    trackingService: TrackService,
) : BaseViewModel(app) {

    val analytics = FastAnswerAnalytics(trackingService)
    val onNextLiveData = MutableLiveData<AnswerState>()
    val onCloseLiveData = MutableLiveData<Boolean>()
    val onSkipProcessingLiveData = MutableLiveData<Boolean>()
    /**
     * Starts at zero for each view model instance and is changed only by successful sends and
     * skips; onCleared reports both counts and their sum.
     */
    val messagesResult = MessagesResult(0, 0)

    /**
     * Loads 20 items first, then pages of 10; a prefetchDistance of 15 asks for the next page when
     * 15 loaded items remain ahead. cachedIn keeps loaded pages across re-collection until
     * viewModelScope ends, and catch logs a flow error so the flow completes instead of
     * rethrowing.
     */
    @OptIn(ExperimentalPagingApi::class)
    val fastAnswerLiveData: LiveData<PagingData<FastAnswerUserEntity>> = Pager(
        config = PagingConfig(
            pageSize = 10,
            prefetchDistance = 15,
            initialLoadSize = 20
        ),
        remoteMediator = FastAnswerMediator(
            repository.aggregationsApi,
            repository.fastAnswerDao
        ),
        pagingSourceFactory = repository.getFastAnswers()
    ).flow
        .catch { Timber.e(it) }
        .cachedIn(viewModelScope)
        .asLiveData()

    /**
     * Posts true only when the given userId equals the userId of the last row in the DAO list, so
     * acting on any earlier user posts false; last() throws if that list is empty.
     */
    private suspend fun isAllAnswered(lastFastAnswer: Long) {
        repository.fastAnswerDao.getFastAnswersList().last().userId.let {
            onCloseLiveData.postValue(it == lastFastAnswer)
        }
    }

    /**
     * The state write runs in its own coroutine, so it may finish after this call returns.
     */
    fun checkItem(userId: Long, state: FastAnswerUserEntity.UiState) {
        viewModelScope.launch {
            repository.checkItem(userId, state)
        }
    }

    /**
     * Runs on IO (the send click launched it there): isAllAnswered reads the DAO without suspending.
     * On a failed send it returns early, so the item stays unchecked and no counter, swipe or
     * event is recorded.
     */
    fun sendMessage(userId: Long, text: String, trackingId: String) = viewModelScope.launch(IO) {
        val result = repository.fastAnswerBridge.sendThread(userId, text, "pageview_fastAnswer")
        if (!result.isSuccess()) {
            Timber.e(result.errorResponse().originalError)
            showError(result.errorResponse())
            return@launch
        }
        checkItem(userId, FastAnswerUserEntity.UiState.CHECKED)
        repository.postSwipe(AggregationsRepository.SwipeType.MESSAGE, userId.toInt(), trackingId)
        messagesResult.answered++
        analytics.trackService.trackEvent("click_fastAnswer_message", userId).enqueue(TrackingRequestCallback)
        onNextLiveData.postValue(AnswerState.Answered)
        isAllAnswered(userId)
    }

    /**
     * Sets onSkipProcessingLiveData to true before the request and back to false on success or
     * failure, so the UI can hold off further skips while the swipe is in flight; a failed skip is
     * only logged, with no showError call.
     */
    fun skip(userId: Long, trackingId: String) = viewModelScope.launch(IO) {
        onSkipProcessingLiveData.postValue(true)
        val result = repository.postSwipe(AggregationsRepository.SwipeType.SKIP, userId.toInt(), trackingId)
        if (result.isSuccess()) {
            checkItem(userId, FastAnswerUserEntity.UiState.SKIPPED)
            messagesResult.skipped++
            analytics.trackService.trackEvent("click_fastAnswer_skip", userId).enqueue(TrackingRequestCallback)
            onNextLiveData.postValue(AnswerState.Skipped)
            isAllAnswered(userId)
            onSkipProcessingLiveData.postValue(false)
        }
        if (result.isFailure()) {
            onSkipProcessingLiveData.postValue(false)
            Timber.e(result.errorResponse().originalError)
        }
    }

    /**
     * Sends one close event whose parameter is the map's toString form, e.g. 1 skip and 2 messages
     * give {skips=1, messages=2, total_dialogs=3}.
     */
    override fun onCleared() {
        val eventParams =
            mapOf(
                "skips" to messagesResult.skipped,
                "messages" to messagesResult.answered,
                "total_dialogs" to messagesResult.skipped + messagesResult.answered
            )
        analytics.trackService.trackEvent("click_fastAnswer_close", eventParams.toString())
            .enqueue(TrackingRequestCallback)

        super.onCleared()
    }

    sealed class AnswerState {
        object Answered: AnswerState()
        object Skipped : AnswerState()
    }

    /**
     * Holds only the tracking service; events are sent through analytics.trackService directly.
     */
    inner class FastAnswerAnalytics(val trackService: TrackService)

    data class MessagesResult(var skipped: Int, var answered: Int)

    /**
     * Loads the whole DAO list just to return its size, so it must be called from a coroutine.
     */
    suspend fun totalCount() = repository.fastAnswerDao.getFastAnswersList().size
}
