package com.peltaza.app.fastanswer.ui

import kotlinx.coroutines.delay

/**
 * Only suspends for 500 ms.
 */
internal suspend fun onNextObserver11() {
    delay(500L)
}
