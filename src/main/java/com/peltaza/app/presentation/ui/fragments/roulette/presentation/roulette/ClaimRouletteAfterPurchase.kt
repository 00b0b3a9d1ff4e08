/*
 * Sets the post-spin claim flag, then asks the repository to claim.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

internal suspend fun RouletteViewModel.claimRouletteAfterPurchase() {
    isUserClaimAfterSpin = true
    repository.claimRoulette()
}
