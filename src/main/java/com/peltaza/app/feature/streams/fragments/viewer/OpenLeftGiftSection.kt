/*
 * Picks the left versus side on the stream view model, then opens the gift section, keeping that
 * order.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.versus.VersusInteractor

internal fun StreamViewerFragment.openLeftGiftSection() {
    viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
    newGiftsViewModel.openGiftSection()
}
