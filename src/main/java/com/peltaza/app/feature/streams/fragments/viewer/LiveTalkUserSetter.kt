/*
 * Suspending function object that hands the given talker, null included, to the fragment's live
 * talk binder as its current talker.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.streams.livetalk.LiveTalkUser

private class LiveTalkUserSetter(private val fragment: StreamViewerFragment) :
    suspend (LiveTalkUser?) -> Unit {

    override suspend fun invoke(talker: LiveTalkUser?) {
        fragment.liveTalkBinder.currentTalker = talker
    }
}
