/*
 * Named Function1 wrapper whose invoke passes the isTouch flag directly to the supplied lambda,
 * adding no logic.
 */
package com.peltaza.app.presentation.ui.utils.inapp

class ExperienceSpentJoingPopUpTouchObserver(
    private val popUpTouchObserver: (isTouch: Boolean) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(isTouch: Boolean) {
        popUpTouchObserver(isTouch)
    }

}
