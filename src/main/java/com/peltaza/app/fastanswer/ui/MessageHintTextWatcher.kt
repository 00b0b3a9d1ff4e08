/*
 * Keeps the fragment's send button in step with the typed text: any text makes it fully opaque and
 * enabled, while null or empty text dims and disables it.
 */
package com.peltaza.app.fastanswer.ui

import android.text.Editable
import android.text.TextWatcher

class MessageHintTextWatcher(private val fragment: FastAnswerFragment) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // The second test makes this true for any non-empty text, so a lone space still enables
        // sending; only null or empty text takes the else branch.
        if (text.isNullOrBlank().not() || (text?.isNotEmpty() == true)) {
            fragment.btnSendText.setImageAlpha(FULL_OPACITY)
            fragment.btnSendText.isEnabled = true
        } else {
            fragment.btnSendText.setImageAlpha(HALF_OPACITY)
            fragment.btnSendText.isEnabled = false
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // Do nothing
    }

    companion object {
        private const val FULL_OPACITY = 255
        /**
         * Roughly half of the 0–255 image alpha range.
         */
        private const val HALF_OPACITY = 125
    }
}
