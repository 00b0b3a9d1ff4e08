/*
 * When a back press arrives and the view model prefers picture-in-picture over closing, this
 * switches navigation to picture-in-picture and records a click; otherwise it does nothing.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.activity.OnBackPressedCallback

import com.peltaza.app.feature.streams.Navigation

class BackPressedPictureInPictureAction(
    private val fragment: StreamViewerFragment

) : (OnBackPressedCallback) -> Unit {

    override fun invoke(callback: OnBackPressedCallback) {
        if (fragment.viewModel.pictureInPictureInsteadOfClose()) {
            fragment.viewModel.navigationLiveData.value = Navigation.EnterToPictureInPicture
            fragment.viewModel.trackingHelper.trackClickWithData(fragment.pageView + "_PictureInPicture_enter_fromBack")
        }
    }
}
