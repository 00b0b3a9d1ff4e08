/*
 * Contract for the viewer's coin balance: a StateFlow publishes the current StreamBalance, and the
 * methods replace, refresh, save or adjust it.
 */
package com.peltaza.app.gifts.data

import com.peltaza.app.gifts.entity.StreamBalance
import kotlinx.coroutines.flow.StateFlow

interface BalanceRepository {

    fun updateBalance(balance: StreamBalance)
    fun optBalance(): StreamBalance

    suspend fun refresh()

    fun updateStreamerDiamonds(diamonds: Int)

    fun updateViewerCoinsDiff(diff: Int)

    val coinBalance: StateFlow<StreamBalance>

    suspend fun saveBalance(coinBalance: StreamBalance)
}
