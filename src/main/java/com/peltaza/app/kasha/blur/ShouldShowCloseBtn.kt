package com.peltaza.app.kasha.blur

import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import kotlinx.coroutines.delay

/** Waits for the close button delay (given in seconds), then allows the button to be shown. */
internal suspend fun shouldShowCloseBtn(closeBtnAppearance: CloseBtnAppearance):Boolean{
    // Seconds are converted to milliseconds, so 5 becomes 5000 ms. If the coroutine is cancelled
    // during the wait, the function throws instead of returning true.
    delay(closeBtnAppearance.closeBtnDelay * 1000L)
    return true
}
