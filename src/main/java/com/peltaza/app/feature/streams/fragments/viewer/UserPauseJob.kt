/*
 * Calls changeStreamPlaying(true) on the fragment and touches no other state.
 */
package com.peltaza.app.feature.streams.fragments.viewer

class UserPauseJob(private val fragment: StreamViewerFragment) {

    fun run() {
        fragment.changeStreamPlaying(true)
    }
}
