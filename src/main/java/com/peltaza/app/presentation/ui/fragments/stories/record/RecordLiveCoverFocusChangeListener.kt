/*
 * Reacts to focus changes on the story text field. It fades the layout change, opens or closes the
 * keyboard, and restyles the add-text button to match focus. It logs an edit event only when focus
 * arrives on text that is already non-empty. It toggles the text backdrop only while the field is
 * empty.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.view.View
import android.view.ViewGroup
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible

class RecordLiveCoverFocusChangeListener(private val fragment: RecordLiveCoverFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {

        // This must run before the visibility changes below, or they would snap instead of fading.
        TransitionManager.beginDelayedTransition(fragment.view as ViewGroup, Fade())

        if (hasFocus) {
            fragment.activity?.openKeyBoard(fragment.inputStoryTxt)
        } else {
            fragment.activity?.closeKeyBoard(fragment.inputStoryTxt)
            fragment.inputStoryTxt.clearFocus()
        }

        fragment.setUpAddTextBtn(hasFocus)

        if (hasFocus && fragment.inputStoryTxt.text?.isEmpty() == false) {
            fragment.presenter.analytic.trackService.trackEvent("click_videoStories_editText").enqueue(TrackingRequestCallback)
        }

        // Once text exists the backdrop stays as it is, so losing focus does not hide typed text.
        if (fragment.inputStoryTxt.text?.isEmpty() == true) {
            fragment.shadowStoryTextBlock.run { if (hasFocus) visible() else gone() }
        }
    }
}
