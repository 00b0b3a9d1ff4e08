/*
 * Wraps a Boolean lambda as a named Function1; each invoke forwards isTouch unchanged.
 */
package com.peltaza.app.presentation.ui.utils.inapp

class FeaturePopUpTouchObserver(
    private val popUpTouchObserver: (isTouch: Boolean) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(isTouch: Boolean) {
        popUpTouchObserver(isTouch)
    }

}
