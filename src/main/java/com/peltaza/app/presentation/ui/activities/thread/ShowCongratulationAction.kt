/*
 * After a short pause, stacks the congratulation fragment on the thread screen, using the enter
 * and pop-exit animations carried in the data.
 */
package com.peltaza.app.presentation.ui.activities.thread

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowCongratulationAction(private val activity: ThreadActivity) :
    (CongratulationFactory.CongratulationData) -> Unit {
    override fun invoke(congratulationData: CongratulationFactory.CongratulationData) {
        // The work runs in the activity's lifecycle scope, so it is cancelled if that scope ends
        // before the delay finishes.
        activity.lifecycleScope.launch(IO) {
            delay(500)
            // The fragment is stacked on the main thread after the wait on IO.
            withContext(Main) {
                // The data must carry a fragment, because a null one throws here.
                activity.stackFragmentWithCustomAnimation(
                    congratulationData.fragment!!,
                    CustomFragmentAnimation.Builder()
                        .setEnterAnim(congratulationData.enterAnimResId)
                        .setPopExitAnim(congratulationData.exitAnimResId)
                        .build()
                )
            }
        }
    }
}
