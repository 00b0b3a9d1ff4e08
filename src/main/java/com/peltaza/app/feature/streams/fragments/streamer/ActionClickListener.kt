/*
 * Dispatches taps on the streamer's control-panel buttons by view id: most branches log a click
 * under the fragment's control-panel tracking prefix, then act on the fragment directly (camera,
 * keyboard, beautifiers, boost) or hand off to the view model, which drives screens through its
 * navigation LiveData. Ids not listed fall through the when and do nothing.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.ui.openKeyBoard

internal class ActionClickListener(private val fragment: BaseStreamHostFragment) :
    (View) -> Unit {

    override fun invoke(view: View) {
        when (view.id) {
            R.id.streamActionSwitchCamera -> {
                fragment.viewModel.trackingHelper.trackClick("${fragment.controlPanelTrack}_camera", null)
                // Safe call: when no local video control is attached, the tap is still tracked but
                // the camera is not switched.
                fragment.localVideoControll?.switchCamera()
            }
            R.id.streamActionBoost -> {
                fragment.openBoost("${fragment.controlPanelTrack}_boost")
            }
            R.id.streamActionOpenKeyboard -> {
                fragment.viewModel.trackingHelper.trackClick("${fragment.controlPanelTrack}_type", null)
                val inputHelper = fragment.inputHelper
                inputHelper.inputView.visibility = View.VISIBLE
                inputHelper.fragment.openKeyBoard(inputHelper.inputView)
            }
            R.id.streamActionLiveTalk -> {
                // Computed before liveTalkAction runs, so the tracked state is the one being
                // switched to; enabled now gives state 0.
                val toEnable = !fragment.viewModel.isLiveTalkEnabled()
                fragment.viewModel.trackingHelper.trackClickWithData(
                    "${fragment.controlPanelTrack}_talks",
                    mapOf("state" to if (toEnable) 1 else 0)
                )
                fragment.viewModel.liveTalkAction()
            }
            R.id.streamActionVersus -> {
                // One button toggles: it offers to start a versus when none is active and to quit
                // it otherwise.
                if (!fragment.viewModel.versusInteractor.isVersusActive) {
                    fragment.viewModel.navigationLiveData.value = Navigation.ShowStartVersusDialog
                } else {
                    fragment.viewModel.openQuitVersusDialog()
                }
            }
            R.id.streamActionAddBeautifiers -> {
                fragment.showBeautifiersBottomSheet()
            }
            R.id.streamActionChallenge -> {
                val viewModel = fragment.viewModel
                viewModel.trackingHelper.trackClick("LiveStreamCreatorControlPanel_challenge", null)
                viewModel.navigationLiveData.value = Navigation.OpenLiveChallenge
            }
        }
    }
}
