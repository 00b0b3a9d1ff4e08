/*
 * Versus outcome, where a winner id of zero marks a dead heat.
 */
package com.peltaza.app.feature.streams.versus

data class WinnerHolder(
    val winnerId: Long,
    val leftWin: Boolean,
    val rightWin: Boolean,
) {
    val isDeadHeat = winnerId == 0L
}
