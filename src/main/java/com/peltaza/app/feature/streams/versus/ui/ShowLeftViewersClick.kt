/*
 * Forwards a click on any view to the binder's callback as a request to show the left side's
 * viewers; it does nothing when the callback is null.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.view.View

internal class ShowLeftViewersClick(private val binder: VersusUsersBinder) : (View) -> Unit {
    override fun invoke(view: View) {
        binder.callback?.showLeftViewers()
    }
}
