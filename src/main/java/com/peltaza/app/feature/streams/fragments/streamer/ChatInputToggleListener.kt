/*
 * Swaps the action panel and the chat input when the chat input is shown or hidden, then forwards
 * the event to the fragment.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View

internal class ChatInputToggleListener(private val fragment: BaseStreamHostFragment) :
    (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        val visibilityToSet = if (isVisible) View.GONE else View.VISIBLE
        fragment.actionPanel.visibility = visibilityToSet
        val inputHelper = fragment.inputHelper
        // Showing makes the action panel (and the paused overlay while paused) GONE and the input
        // VISIBLE; hiding reverses this and also hides the send button.
        if (isVisible) {
            // re-set the text and move the cursor to its end
            inputHelper.inputView.setText(inputHelper.inputView.text)
            inputHelper.inputView.setSelection(inputHelper.inputView.text.length)
        } else {
            inputHelper.actionSend.visibility = View.INVISIBLE
        }
        fragment.inputHelper.inputView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        if (fragment.streamPaused) {
            fragment.pausedContainer.visibility = visibilityToSet
        }
        fragment.onKeyboardVisibilityEvent(isVisible)
    }
}
