/*
 * Adapts a no-argument callback into a View click handler that ignores the clicked view.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.view.View

class VideoCallAcceptClick(
    private val onAcceptClick: () -> Unit
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        onAcceptClick()
    }

}
