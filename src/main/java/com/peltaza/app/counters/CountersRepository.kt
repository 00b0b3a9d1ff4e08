/*
 * Merges counter updates from two sources into one LiveData: server results fetched by refreshSync
 * and values from the bridge's node flow; whichever source emits last becomes the exposed value.
 */
package com.peltaza.app.counters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CountersRepository(private val api: CountersService, countersBridge: CountersBridge) {

    /**
     * Only refreshSync writes this, through postValue, so it can be set from a background thread.
     */
    internal val serverEvent = MutableLiveData<CountersResponse>()

    /**
     * The flow is collected only while countersLiveData has active observers.
     */
    private val nodeEventAsLiveData =
        countersBridge.countersNodeFlow().asLiveData(Dispatchers.IO)

    // propagates node and server events to the observers
    val countersLiveData: LiveData<CountersResponse> =
        MediatorLiveData<CountersResponse>().apply {
            addSource(serverEvent) {
                value = it
            }
            addSource(nodeEventAsLiveData) {
                value = it
            }
        }

    fun refresh() {
        GlobalScope.launch(IO) {
            refreshSync()
        }
    }

    suspend fun refreshSync(): CountersResponse? {
        // A failed load is logged and yields null instead of throwing, and the last value stays
        // unchanged.
        val result = runCatching {
            api.loadCounters()
        }
        result.onSuccess {
            serverEvent.postValue(it)
        }
        result.onFailure {
            AnalyticsLogger.logException(it)
        }

        return result.getOrNull()
    }

}
