/*
 * When the rounds timer fails, marks the round timer as up and ignores the throwable.
 */
package com.peltaza.app.feature.streams.versus

class RoundsTimerFailureHandler(private val interactor: VersusInteractor) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        interactor.isRoundTimerUp = true
    }
}
