/*
 * Holds the state for setting up and running a live challenge during a stream. Gift lists come
 * from the repository as LiveData, and the empty list is replaced with placeholders. Each
 * challenge's chosen gift is kept in a map keyed by challenge id. `selectGift` updates that map,
 * replays it through a shared flow, and rebuilds `chosenGiftIds`, which `SimpleGiftsMapper` reads.
 * Starting and stopping go through the repository, set `isLiveChallengeActive`, and log any error
 * response.
 */
package com.peltaza.app.feature.streams.challenges

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeRepository
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeResult
import com.peltaza.app.gifts.entity.StreamGift
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class LiveChallengeViewModel(
    app: Application,
    val repository: LiveChallengeRepository,

) : BaseViewModel(app) {

    sealed class UiEvent {
        object Default : UiEvent()
        object CloseGifts : UiEvent()
    }

    var isLiveChallengeActive: Boolean = false

    val streamGiftsCount = repository.getGiftsCount()
        .distinctUntilChanged().asLiveData()

    val uiEvents = MutableLiveData<UiEvent>()

    /**
     * Returns null when nothing is stored under "liveChallengeConfig", or when parsing throws,
     * because `runCatching` turns the failure into null.
     */
    fun getChallengeConfig(): LiveChallengeDialogConfig? =
        StreamPrefs.sharedPreferences.getString(
            "liveChallengeConfig",
            null
        )?.runCatching {
            GsonProvider.gson.fromJson(
                this,
                LiveChallengeDialogConfig::class.java
            )
        }?.getOrNull()


    /**
     * Replay of 1 gives a new collector the latest challenge-id-to-gift-id map; `resetCache`
     * empties that replay.
     */
    private val _challengeGiftEmitter = MutableSharedFlow<Map<Int, Int>>(replay = 1)
    val challengeGiftEmitter: SharedFlow<Map<Int, Int>> = _challengeGiftEmitter
    /**
     * These gift ids are hidden by `SimpleGiftsMapper`. The set is seeded from the stored config's
     * placeholders and replaced on every `selectGift`.
     */
    val chosenGiftIds = mutableSetOf<Int>()

    // Six placeholder gifts are shown while no gifts are available
    val allGifts = repository.getAllGifts().mapLatest { list ->
        if (list.isNullOrEmpty())
            (0..5).map { StreamGift.DUMMY }.toList()
        else
            list
    }.distinctUntilChanged()
        .asLiveData()

    /**
     * `SectionSubListMapper` uses this as the page size, so section n covers indices 6n to 6n+5.
     */
    val itemsPerSection = 6

    /**
     * Replays the challenge list returned by the latest successful start.
     */
    internal val _challengeEmitter = MutableSharedFlow<List<LiveChallengeData>>(replay = 1)

    /**
     * Maps challenge id to gift id, so each challenge holds at most one gift.
     */
    val selectedChallengeGifts = mutableMapOf<Int, Int>()
    val selectedChallengeText = mutableMapOf<Int, String>()

    /**
     * If there is no config or no placeholders, the set stays empty.
     */
    init {
        chosenGiftIds.clear()
        getChallengeConfig()?.let {
            chosenGiftIds.addAll(it.placeholders?.map { it.giftId.toInt() } ?: listOf())
        }

    }

    override fun onCleared() {
        selectedChallengeGifts.clear()
        selectedChallengeText.clear()
        super.onCleared()
    }

    /**
     * `chosenGiftIds` is left as it is, so hidden gifts stay hidden until the next selection.
     */
    fun resetCache() {
        viewModelScope.launch {
            _challengeGiftEmitter.resetReplayCache()
            selectedChallengeText.clear()
            selectedChallengeGifts.clear()
        }
    }

    /**
     * Picking again for the same challenge replaces its gift. The set is then rebuilt from all map
     * values, so the replaced gift shows again. For example, if challenge 1 picks gift 7 and then
     * gift 9, the set becomes {9}, and any ids seeded from placeholders are dropped.
     */
    fun selectGift(challengeId: Int, item: StreamGift) {
        viewModelScope.launch {
            selectedChallengeGifts[challengeId] = item.id
            _challengeGiftEmitter.emit(selectedChallengeGifts)
            chosenGiftIds.clear()
            chosenGiftIds.addAll(selectedChallengeGifts.values)
            repository.selectGift(item.id)
        }
    }

    fun startLiveChallenge(
        streamId: Long,
        challengeResults: List<LiveChallengeResult>
    ) {
        viewModelScope.launch {
            repository.startLiveChallenge(streamId, challengeResults).apply {
                // State changes only on success with non-null data, and the unsent selections are
                // cleared once the challenge is running.
                if (isSuccess()) {
                    getOrNull()?.let { challengeData ->
                        _challengeEmitter.emit(challengeData)
                        isLiveChallengeActive = true
                        selectedChallengeGifts.clear()
                        selectedChallengeText.clear()
                    }
                }
                // This check is separate from the success branch, so any error response is logged.
                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }

    fun stopLiveChallenge(streamId: Long) {
        viewModelScope.launch {
            repository.stopLiveChallenge(streamId).apply {
                if (isSuccess()) {
                    // The flag is cleared only when the stop succeeds with a non-null body.
                    getOrNull()?.let { _ ->
                        isLiveChallengeActive = false
                    }
                }
                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }
}
