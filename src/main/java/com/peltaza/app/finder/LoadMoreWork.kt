/*
 * Loads more cards and clears the fetching flag whether the load succeeds or fails.
 */
package com.peltaza.app.finder

import com.peltaza.app.common.utils.network.Connectivity

class LoadMoreWork(private val model: FinderViewModel) {
    suspend fun run() {
        val result = runCatching { model.finderCardsRepository.loadCards(true, false) }
        if(result.isSuccess) {
            model.isFetching.set(false)
        }
        result.exceptionOrNull()?.let { throwable ->
            model.isFetching.set(false)
            throwable.printStackTrace()
            // Unlike a failed refresh, a failed load-more shows the no-connection state only when
            // the device is offline.
            if (!Connectivity.isConnected(model.context)) {
                model.showNoConnection()
            }
        }
    }
}
