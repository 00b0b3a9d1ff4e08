package com.peltaza.app.feature.streams.versus

    fun startRematchCountdown() {
        // start() returns the timer, so the field holds the running instance.
        rematchCountdownTimer = RematchCountdownTimer(versusRematchTimeout).start()
    }
