/*
 * Enables the submit text once the comment field holds any text and disables it again when the
 * field is emptied; only onTextChanged does anything.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class ShowNativeRateAppTextWatcher(val edit: EditText, val submit: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s, so the check sees the full current text after each
        // change.
        if (edit.text!!.isNotEmpty()) {
            submit.isClickable = true
            submit.setTextColor(Color.parseColor("#009688"))
        } else {
            submit.isClickable = false
            submit.setTextColor(Color.parseColor("#42000000"))
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
