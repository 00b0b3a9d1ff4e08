/*
 * Handles taps on ice breaker list items. A breaker's text is tracked and sent as a message, while
 * the close button records a click and hides the list for good.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.core.content.edit
import com.peltaza.app.feature.icebreakers.IceBreakerListItem
import com.peltaza.app.feature.streams.StreamPrefs

fun StreamViewerFragment.onIceBreakerClick(item: IceBreakerListItem) {
    if (item is IceBreakerListItem.IceBreaker) {
        val text = item.text
        viewModel.trackingHelper.trackClickWithData(
            "${pageView}IcebreakerSend",
            data = mapOf("text" to text)
        )
        // The item's id is passed as the userId argument of sendMessage.
        viewModel.sendMessage(text, userId = item.id)
        // Once no ice breakers are available, the list is hidden and a shared preference flag
        // turns them off. Availability is checked separately before each of the two steps.
        if (!viewModel.icebreakersInteractor.icebreakersAvailable()) {
            iceBreakersBinder.hideAndDontShow()
        }
        if (!viewModel.icebreakersInteractor.icebreakersAvailable()) {
            StreamPrefs.sharedPreferences.edit {
                putBoolean("showIceBreakers", false)
            }
        }
    } else if (item is IceBreakerListItem.CloseBtn) {
        viewModel.trackingHelper.trackClick("${pageView}IcebreakerClose")
        iceBreakersBinder.hideAndDontShow()
    }
}
