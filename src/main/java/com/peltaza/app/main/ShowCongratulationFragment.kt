/*
 * Pushes the congratulation's fragment onto the activity's stack, using its enter animation on
 * entry and its exit animation when popped.
 */
package com.peltaza.app.main

import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.promo.presentation.congratulation.CongratulationFactory

class ShowCongratulationFragment(
    private val activity: MainActivity,
    private val congratulationData: CongratulationFactory.CongratulationData
) {
    /**
     * Returns whatever stackFragmentWithCustomAnimation returns; no exit or pop-enter animation is
     * set on the builder.
     */
    operator fun invoke() =
        activity.stackFragmentWithCustomAnimation(
            congratulationData.fragment,
            CustomFragmentAnimation.Builder()
                .setEnterAnim(congratulationData.enterAnimResId)
                .setPopExitAnim(congratulationData.exitAnimResId)
                .build()
        )
}
