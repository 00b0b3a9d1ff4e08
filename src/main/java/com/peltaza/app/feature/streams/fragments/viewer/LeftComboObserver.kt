package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import androidx.lifecycle.Observer

import com.peltaza.app.gifts.ui.VersusComboState

/**
 * Shows the left one-click gift's combo: its progress, and "xN" in place of the icon while a
 * combo runs.
 */
class LeftComboObserver(private val fragment: StreamViewerFragment) : Observer<VersusComboState> {

    override fun onChanged(state: VersusComboState) {
        val versusGiftButtonsBinder = fragment.versusGiftButtonsBinder
        // The progress bar is updated on every state, whether or not a combo is running.
        versusGiftButtonsBinder.leftOneClickComboProgressBar?.progress = state.comboTimePercentageLeft
        // With a running combo the gift icon gives way to the counter text. For example,
        // comboCounter 3 shows "x3". At 0 the icon returns and the text is hidden.
        if (state.comboCounter > 0) {
            versusGiftButtonsBinder.leftOneClickGiftIcon?.visibility = View.GONE
            versusGiftButtonsBinder.leftOneClickNextComboTextView?.visibility = View.VISIBLE
            versusGiftButtonsBinder.leftOneClickNextComboTextView?.text = "x" + state.comboCounter
        } else {
            versusGiftButtonsBinder.leftOneClickGiftIcon?.visibility = View.VISIBLE
            versusGiftButtonsBinder.leftOneClickNextComboTextView?.visibility = View.GONE
        }
    }
}
