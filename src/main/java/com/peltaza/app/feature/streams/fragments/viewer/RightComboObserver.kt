package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import androidx.lifecycle.Observer

import com.peltaza.app.gifts.ui.VersusComboState

import timber.log.Timber

/**
 * Shows the right one-click gift's combo: its progress, and "xN" in place of the icon while a
 * combo runs.
 */
class RightComboObserver(private val fragment: StreamViewerFragment) : Observer<VersusComboState> {

    override fun onChanged(state: VersusComboState) {
        val binder = fragment.versusGiftButtonsBinder
        Timber.d("updateRightComboState() called with: state = $state")
        // Progress is updated on every emission, including when the counter is zero.
        binder.rightOneClickComboProgressBar?.progress = state.comboTimePercentageLeft
        // A positive counter swaps the gift icon for a multiplier label. For example, a
        // counter of 3 shows "x3".
        if (state.comboCounter > 0) {
            binder.rightOneClickGiftIcon?.visibility = View.GONE
            binder.rightOneClickNextComboTextView?.visibility = View.VISIBLE
            binder.rightOneClickNextComboTextView?.text = "x${state.comboCounter}"
        } else {
            binder.rightOneClickGiftIcon?.visibility = View.VISIBLE
            binder.rightOneClickNextComboTextView?.visibility = View.GONE
        }
    }
}
