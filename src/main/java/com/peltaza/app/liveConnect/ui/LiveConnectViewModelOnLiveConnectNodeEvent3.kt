/*
 * Shows the mismatch state for a ConnectMismatch event. It clears the questions, titles the screen
 * with the event's reason as the description and leaves only a next-person button.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.R
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent
import timber.log.Timber

internal inline fun LiveConnectViewModel.onMismatch(state: LiveConnectNodeEvent) {
    // Any other event subtype throws ClassCastException.
    val nodeEvent = state as LiveConnectNodeEvent.ConnectMismatch

    Timber.d("onMismatch() called with: state = $state")

    gameStateHolder.run {
        questionsState.value = null
        titleState.value = LiveConnectTitleInfo(
            title = context.getString(R.string.live_connect_connect_mismatch_title),
            description = nodeEvent.reason
        )

        // Unlike the end screen, next person is the accent action here and no chat button is set.
        buttonsState.value = ButtonsState(
            nextPersonBtn = nextPersonBtn(
                style = ButtonDataStyle.AccentPrimary,
                isEnabled = true,
            ),
            isMismatch = true,
        )
    }
}
