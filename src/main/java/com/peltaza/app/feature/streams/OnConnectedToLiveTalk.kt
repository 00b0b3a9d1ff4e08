/*
 * Charges a live-talk join. The checker picks free joins or coins from the current free-join count
 * and the coin balance. The chosen pool is set to its result balance, and a snackbar reports the
 * spend.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.R
import com.peltaza.app.feature.streams.livetalk.LTJoinForCheckParams
import com.peltaza.app.feature.streams.livetalk.LTJoinSource

fun LiveStreamViewModel.onConnectedToLiveTalk() {
    // With no emitter, free joins count as 0.
    val currentEmitter = _liveTalkEmitter.value
    val ltJoinForCheckParams = LTJoinForCheckParams(
        currentFreeJoins = currentEmitter?.freeJoins ?: 0,
        coinsBalance = balanceRepository.optBalance().viewerCoins.toInt()
    )
    val ltJoinSource = liveTalkFeaturesChecker.checkJoinSource(ltJoinForCheckParams).source

    when (ltJoinSource) {
        is LTJoinSource.Free -> {
            // Without an emitter, the free join is neither recorded nor announced.
            val emitter = _liveTalkEmitter.value ?: return
            _liveTalkEmitter.value = emitter.copy(freeJoins = ltJoinSource.resultBalance)

            val text = String.format(
                getString(R.string.stream_talks_spend_free),
                ltJoinSource.amount,
                ltJoinSource.neededBalance
            )
            // postValue lets this run off the main thread.
            navigationLiveData.postValue(Navigation.ShowSnackbar(text))
        }
        is LTJoinSource.Payed -> {
            // Only viewerCoins changes; the other balance fields come from the current balance.
            balanceRepository.updateBalance(
                balanceRepository.optBalance().copy(viewerCoins = ltJoinSource.resultBalance.toLong())
            )
            val text = String.format(getString(R.string.stream_talks_spend_payed), ltJoinSource.amount)
            navigationLiveData.postValue(Navigation.ShowSnackbar(text))
        }
    }
}
