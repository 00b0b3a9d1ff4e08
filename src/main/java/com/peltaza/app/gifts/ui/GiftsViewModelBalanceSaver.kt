/*
 * Passes the balance repository's optBalance result straight back to its saveBalance.
 */
package com.peltaza.app.gifts.ui

class GiftsViewModelBalanceSaver(
    private val model: GiftsViewModel
) {
    suspend fun saveBalance() {
        model.balanceRepository.apply {
            saveBalance(optBalance())
        }
    }
}
