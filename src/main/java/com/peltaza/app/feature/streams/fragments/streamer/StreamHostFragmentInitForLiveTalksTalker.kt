/*
 * Stores the new live talker on the binder and shows or hides the live talk actions to match.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.feature.streams.livetalk.LiveTalkUser
import timber.log.Timber

internal fun StreamHostFragment.onCurrentLiveTalkerChanged(user: LiveTalkUser?) {
    Timber.d("CurrentLiveTalker Flow: $user")
    liveTalkBinder?.currentTalker = user
    // With no talker, INVISIBLE keeps the actions' layout space, and the title reverts to the
    // initial streamer status text.
    if (user == null) {
        visibilityHelper.changeState(activity, liveTalkActionsRoot, View.INVISIBLE)
        liveTalkBinder?.showTitle(getString(R.string.stream_talk_status_initial_streamer))
    } else {
        visibilityHelper.changeState(activity, liveTalkActionsRoot, View.VISIBLE)
    }
}
