package com.peltaza.app.feature.streams.versus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Notifies the server of the disqualification from the versus on a background IO thread.
 */
internal fun CoroutineScope.notifyServerOfDisqualification(
    interactor: VersusInteractor,
) = launch(Dispatchers.IO) {
    // The returned Result is dropped, since disqualifyFromVersus already logs failures.
    disqualifyFromVersus(interactor)
}
