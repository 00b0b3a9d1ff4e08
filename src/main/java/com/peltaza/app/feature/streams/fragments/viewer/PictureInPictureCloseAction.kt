/*
 * Switches navigation to picture-in-picture, then records the click with the stream id and the
 * streamer's user id.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import com.peltaza.app.feature.streams.Navigation

class PictureInPictureCloseAction(
    private val fragment: StreamViewerFragment

) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.viewModel.navigationLiveData.value = Navigation.EnterToPictureInPicture
        val data = fragment.viewModel.streamInfoLiveData.value

        // Either id falls back to -1 when the stream info, the streamer or its user is missing.
        fragment.viewModel.trackingHelper.trackClickWithIds(
            fragment.pageView + "_PictureInPicture_enter",
            data?.id ?: -1L,
            data?.streamer?.user?.id ?: -1L
        )
    }
}
