/*
 * Logs every challenge update and hands non-empty lists to the live challenge binder.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.challenges.data.LiveChallengeData

import timber.log.Timber

internal fun StreamHostFragment.onChallengesUpdated(list: List<LiveChallengeData>) {
    Timber.i("Challenges has been updated and Live Challenge started with $list")
    // An empty list, or a null binder, leaves the current challenge view as it is.
    if (list.isNotEmpty()) {
        liveChallengeBinder?.bind(list)
    }
}
