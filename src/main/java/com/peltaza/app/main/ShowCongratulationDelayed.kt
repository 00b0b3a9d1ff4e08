/*
 * Waits 500 ms, then shows the congratulation fragment from the Main context.
 */
package com.peltaza.app.main

import com.peltaza.app.common.utils.Main
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShowCongratulationDelayed(
    private val activity: MainActivity,
    private val congratulationData: CongratulationFactory.CongratulationData
) {
    suspend operator fun invoke() {
        // delay suspends rather than blocks, so cancellation during the wait skips the fragment
        // entirely.
        delay(500)
        withContext(Main) { ShowCongratulationFragment(activity, congratulationData).invoke() }
    }
}
