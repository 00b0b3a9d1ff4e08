/*
 * Starts the delayed congratulation in the activity's lifecycleScope on IO, returning to the
 * caller immediately.
 */
package com.peltaza.app.main

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import kotlinx.coroutines.launch

class ShowCongratulationLauncher(private val activity: MainActivity) :
    (CongratulationFactory.CongratulationData) -> Unit {
    override fun invoke(congratulationData: CongratulationFactory.CongratulationData) {
        // Cancelled with the activity's lifecycle, even mid-delay, in which case nothing is shown.
        activity.lifecycleScope.launch(IO) {
            ShowCongratulationDelayed(activity, congratulationData).invoke()
        }
    }
}
