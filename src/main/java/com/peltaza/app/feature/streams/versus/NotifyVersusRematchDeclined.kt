package com.peltaza.app.feature.streams.versus

import kotlinx.coroutines.cancelChildren
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * Called when the rematch is declined. Shows a decline notification, posts the versus result,
 * closes the rematch dialog and quits the versus.
 */
internal suspend fun VersusInteractor.notifyVersusRematchDeclined() {
    Timber.i("versusRematchDeclined() called")
    tryShowRematchDeclineInApp()

    isRematch = false
    notifyVersusResultSystemMessage(versusWinner)

    // cancelChildren stops only the pending child jobs, so versusCancelJob itself stays active for
    // later launches.
    versusCancelJob.cancelChildren(CancellationException(ignoreAtCompletion))
    rematchCountdownTimer?.cancel()

    eventsSource.emit(VersusEvent.CloseRematchDialog)

    quitFromVersus()
}
