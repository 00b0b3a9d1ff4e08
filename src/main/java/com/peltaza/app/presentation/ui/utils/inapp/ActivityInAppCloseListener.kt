/*
 * Wraps a Boolean lambda in a named Function1 that passes each flag through unchanged.
 */
package com.peltaza.app.presentation.ui.utils.inapp

class ActivityInAppCloseListener(
    private val closeListener: (isLoading: Boolean) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(touch: Boolean) {
        closeListener(touch)
    }

}
