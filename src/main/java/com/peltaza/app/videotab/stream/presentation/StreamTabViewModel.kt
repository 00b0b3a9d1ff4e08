package com.peltaza.app.videotab.stream.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.isConnectionException
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.adapters.list.AdapterItem
import com.peltaza.app.feature.streams.data.AfficheRepository
import com.peltaza.app.feature.streams.data.StreamsRepository
import kotlinx.coroutines.launch

/**
 * Loads the live streams page: the leaderboard row, the affiches row when there are any, then
 * the streams, or the empty state when there are none.
 */
class StreamTabViewModel(
    val trackService: TrackService,
    private val streamsRepository: StreamsRepository,
    private val afficheRepository: AfficheRepository,
) : ViewModel() {

    val mainEmitter = MutableLiveData<List<AdapterItem>>()
    val emptyEmitter = MutableLiveData<Boolean>()
    val noConnectionLiveData = MutableLiveData<Boolean>()

    fun loadStreams() {
        viewModelScope.launch(IO) {
            runCatching {
                val streams = streamsRepository.loadStreams()
                // A failed affiche load leaves the row out rather than failing the page.
                val affiches = runCatching { afficheRepository.getAffiche(true) }
                    .onFailure { AnalyticsLogger.logException(it) }
                    .getOrDefault(emptyList())
                val items = mutableListOf<AdapterItem>(AdapterItem.LeaderBoard)
                if (affiches.isNotEmpty()) items += AdapterItem.AfficheItems(affiches)
                if (streams.isEmpty()) {
                    items += AdapterItem.Empty
                } else {
                    streams.mapTo(items) { AdapterItem.Stream(it, false) }
                }
                noConnectionLiveData.postValue(false)
                emptyEmitter.postValue(streams.isEmpty())
                mainEmitter.postValue(items)
            }.onFailure {
                AnalyticsLogger.logException(it)
                if (it.isConnectionException()) noConnectionLiveData.postValue(true)
            }
        }
    }
}
