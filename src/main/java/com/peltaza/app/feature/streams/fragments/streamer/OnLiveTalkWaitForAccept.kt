/*
 * Shows the live-talk request tooltip, clears the liveTalkTooltipAcceptRequest pref, waits three
 * seconds and fades the tooltip out.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import androidx.core.content.edit
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.ui.animAlpha
import kotlinx.coroutines.delay

internal suspend fun StreamHostFragment.onLiveTalkWaitForAccept() {
    liveTalkTooltip.setText(R.string.stream_live_talks_request_tooltip)

    liveTalkTooltip.animAlpha(
        isVisible = true
    )

    StreamPrefs.sharedPreferences.edit {
        putBoolean("liveTalkTooltipAcceptRequest", false)
    }

    // If the calling coroutine is cancelled during this delay, the fade-out never runs.
    delay(3000)

    liveTalkTooltip.animAlpha(
        isVisible = false
    )
}
