package com.peltaza.app.feature.streams.data

import android.os.CountDownTimer

/**
 * RequestCooldownTimer sets this flag while counting down and clears it when it finishes.
 */
class LiveTalkRequestCooldownHelper {

    var isRequestCooldown = false
    var requestCooldownTimer: CountDownTimer? = null

}
