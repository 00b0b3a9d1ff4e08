/*
 * Exposes a stream's gift bar items and received gifts from the gifts repository as LiveData, and
 * keeps a top gifters list updated from realtime events. The constructor starts collecting events;
 * only TopGifters events change state. Refresh calls pass a stream id to the repository, and
 * clearing checks the stream balance.
 */
package com.peltaza.app.feature.streams.gifts

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.feature.streams.LiveStreamBridge
import com.peltaza.app.feature.streams.data.RealtimeEventProvider
import com.peltaza.app.feature.streams.data.ViewerActions
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamRealTimeEvent
import com.peltaza.app.feature.streams.gifts.data.StreamGiftsRepository
import com.peltaza.app.feature.streams.gifts.entity.StreamReceivedGift
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.entity.GiftBarItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class GiftsViewModel(
    app: Application,
    realtimeProvider: RealtimeEventProvider,
    private val balanceRepository: BalanceRepository,
    viewerActions: ViewerActions
) : BaseViewModel(app) {

    /**
     * Either an empty slot or one wrapping a single user.
     */
    sealed class TopGifter {
        object EmptyTopGifter : TopGifter()
        class TopGifterItem(val user: LiveStreamUser) : TopGifter()
    }

    private val bridge: LiveStreamBridge = realtimeProvider.bridge
    private val repository: StreamGiftsRepository = viewerActions.giftsRepository

    /**
     * Unset until the first TopGifters event arrives, then replaced with each new list.
     */
    internal val _topGiftersLiveData = MutableLiveData<List<LiveStreamUser>>()

    val barGifts: LiveData<List<GiftBarItem>> = repository.barGiftsEmitter.asLiveData()
    val streamGifts: LiveData<List<StreamReceivedGift>> = repository.receivedGifts

    init {
        viewModelScope.launch {
            // Errors are logged by catch, after which the flow completes and collection stops;
            // flowOn moves only the upstream work to IO.
            realtimeProvider.listenRealTimeEvents()
                .catch { Timber.e(it) }
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    // collectLatest cancels this block if a newer event arrives before it
                    // finishes.
                    withContext(Dispatchers.Main) {
                        when (it) {
                            is StreamRealTimeEvent.TopGifters -> _topGiftersLiveData.postValue(
                                it.topGifters
                            )
                            else -> {

                            }
                        }
                    }
                }
        }
    }


    fun refreshEarnedGifts(streamId: Long) {
        // Uses the IO dispatcher, while refreshGifts runs on viewModelScope's main dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            repository.refreshGiftsForStream(streamId)
        }
    }

    fun refreshGifts(streamId: Long) {
        viewModelScope.launch {
            repository.refreshMonetization(streamId)
        }
    }


    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled once the ViewModel is cleared, so this check runs in
        // GlobalScope and can outlive the ViewModel.
        GlobalScope.launch {
            try {
                val streamBalance = bridge.getStreamBalance()
                // User data is refreshed only when the balances differ, e.g. 120 against 100;
                // equal values skip the refresh.
                if (streamBalance != balanceRepository.optBalance()) {
                    bridge.refreshUserData()
                }
            } catch (e: Throwable) {
                // Failures are logged rather than thrown, since no caller awaits this coroutine.
                AnalyticsLogger.logException(e)
            }
        }
    }
}
