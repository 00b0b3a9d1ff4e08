package com.peltaza.app.feature.streams.versus

    suspend fun onRoundsTimerFinished(winnerId: Long) {
        // winnerId is passed through unchanged to the server notification.
        notifyServerOfFinish(winnerId)
    }
