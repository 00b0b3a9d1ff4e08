/*
 * Forwards each Boolean it is invoked with to the wrapped lambda, unchanged.
 */
package com.peltaza.app.presentation.ui.utils.inapp

class FeatureCloseListener(
    private val closeListener: (isLoading: Boolean) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(touch: Boolean) {
        closeListener(touch)
    }

}
