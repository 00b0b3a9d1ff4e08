package com.peltaza.app.filling.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.peltaza.app.R

/**
 * One labelled text field of a multi-input filling step. Every edit by the user is handed to
 * [action] with the field's [key] and the current text.
 */
class FillingEditText(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attr, defStyleAttr) {

    private val labelTextView: TextView
    private val editText: EditText

    var key: String = ""

    var action: (key: String, text: String) -> Unit = { _, _ -> }

    var label: CharSequence?
        get() = labelTextView.text
        set(value) {
            labelTextView.text = value
        }

    var hint: CharSequence?
        get() = editText.hint
        set(value) {
            editText.hint = value
        }

    var text: CharSequence?
        get() = editText.text
        set(value) {
            editText.setText(value)
        }

    init {
        inflate(context, R.layout.view_filling_edit_text, this)

        labelTextView = findViewById(R.id.filling_edit_text_label)
        editText = findViewById(R.id.filling_edit_text_input)

        editText.doAfterTextChanged { action(key, it?.toString().orEmpty()) }
    }
}
