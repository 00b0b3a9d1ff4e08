package com.peltaza.app.fastanswer.ui

import android.view.View
import com.peltaza.app.ui.clear

class FastAnswerFragmentSendClickListener(
    private val fragment: FastAnswerFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val text = fragment.inputMessage.text.toString()
        // Whitespace-only input is ignored, and the field is left as it is.
        if (text.isNotEmpty() && !text.isBlank()) {
            // With no current item, the message goes to user 0 with an empty track id.
            val userId = fragment.currentItem?.userId ?: 0L
            val trackId = fragment.currentItem?.trackId ?: ""
            // The text was read above, so clearing the field here does not lose it.
            fragment.inputMessage.clear()
            fragment.animateFocusChange(false)
            // Sending runs inside the view model's scope.
            fragment.viewModel.sendMessage(userId, text, trackId)
        }
    }
}
