/*
 * Keeps the current stream coin balance in memory as an observable state flow. The flow is filled
 * from owner settings by refresh and changed locally by the update methods. saveBalance writes to
 * owner settings without touching the flow, and the update methods never persist, so callers
 * wanting both must call each.
 */
package com.peltaza.app.streams

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.gifts.data.BalanceRepository
import com.peltaza.app.gifts.entity.StreamBalance
import com.peltaza.app.owner.data.OwnerSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.max

class BalanceRepositoryImpl(
    private val ownerSettings: OwnerSettings
) : BalanceRepository {

    /**
     * Starts at zero on both sides until refresh or an update replaces it.
     */
    private val balanceFlow = MutableStateFlow(StreamBalance(0L, 0))

    override val coinBalance: StateFlow<StreamBalance>
        get() = balanceFlow

    override fun optBalance(): StreamBalance {
        return balanceFlow.value
    }

    override suspend fun refresh() {
        val balance = ownerSettings.loadStreamInfo()
            .let { si -> StreamBalance(si.viewerCoins, si.streamerCoins) }
        balanceFlow.value = balance
    }

    override suspend fun saveBalance(balance: StreamBalance) {
        try {
            ownerSettings.updateStreamBalance(balance)
        } catch (e: Throwable) {
            // Failures are logged and swallowed, so callers never see a save error.
            AnalyticsLogger.logException(e)
        }
    }

    override fun updateBalance(balance: StreamBalance) {
        balanceFlow.value = balance
    }

    override fun updateStreamerDiamonds(diamonds: Int) =
        updateBalance(optBalance().copy(streamerCoins = diamonds))

    /**
     * Clamps at zero: 5 viewer coins with diff -8 gives 0, not -3.
     */
    override fun updateViewerCoinsDiff(diff: Int) =
        updateBalance(optBalance().copy(viewerCoins = max(0L, optBalance().viewerCoins + diff)))

}
