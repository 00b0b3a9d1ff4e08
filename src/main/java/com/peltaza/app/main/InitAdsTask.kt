package com.peltaza.app.main

import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue

class InitAdsTask {

    // Releases queued roulette screens and shows the next screen if any is no longer pending.
    suspend operator fun invoke() {
        ScreenQueue.screensQueue.filterIsInstance<Screen.Roulette>().forEach { it.pending = false }
        // Checked after the release above, so a roulette screen just released counts as ready.
        val currentAdsScreenExists: Boolean = ScreenQueue.screensQueue.any { !it.pending }
        if (currentAdsScreenExists) ScreenQueue.notifyForNext()
    }
}
