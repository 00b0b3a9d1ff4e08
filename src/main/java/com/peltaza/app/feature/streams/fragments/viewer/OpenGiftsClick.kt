/*
 * Handles a tap on the gifts button by choosing a versus side, opening the gifts screen, and then
 * recording a click event.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View
import com.peltaza.app.feature.streams.versus.VersusInteractor

internal class OpenGiftsClick(
    private val fragment: StreamViewerFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // LEFT is chosen only while a versus is active; otherwise NONE is passed.
        if (fragment.viewModel.versusInteractor.isVersusActive) {
            fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
        } else {
            fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.NONE)
        }
        fragment.openGifts()
        fragment.viewModel.trackingHelper.trackClick("${fragment.pageView}_gifts")
    }
}
