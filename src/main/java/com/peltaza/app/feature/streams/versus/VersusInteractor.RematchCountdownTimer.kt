package com.peltaza.app.feature.streams.versus

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import timber.log.Timber

    /**
     * Ticks every 1000 ms. On finish it closes the dialog, then declines the rematch.
     */
    inner class RematchCountdownTimer(millis: Long) : CountDownTimer(millis, 1000L) {
        override fun onFinish() {
            Timber.i("Rematch countdown finish")
            scope.launch {
                eventsSource.emit(VersusEvent.CloseRematchDialog)
                sendVersusRematchDecline()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Truncates: 2500 ms left logs 2.
            Timber.i("Rematch countdown running = ${TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)}")
        }
    }
