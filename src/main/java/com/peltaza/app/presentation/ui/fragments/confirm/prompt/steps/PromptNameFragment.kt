/*
 * Collects a name on a confirm prompt page and hands it to the host for checking. The host must
 * set listener before the OK button can be tapped. The button passes the entered text together
 * with a callback whose failure branch shows the returned error message on the input layout, while
 * its success branch does nothing here. The OK button is turned on by the text watcher once the
 * field holds any text.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePromptFragment
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.PromptValidationCallback
import com.google.android.material.textfield.TextInputLayout

class PromptNameFragment : BasePromptFragment() {
    companion object {
    }

    interface Listener {
        fun onNameEntered(name: String, callback: PromptValidationCallback)
    }

    /**
     * Must be assigned before the user taps OK, since a click reads it and an unset lateinit
     * throws.
     */
    lateinit var listener: Listener

    override val systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_NAME)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_page_sys_confirm_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnOk: View = view.findViewById(R.id.btnOk)
        val layout: TextInputLayout = view.findViewById(R.id.tiEditText)
        val editText: EditText = view.findViewById(R.id.editText)

        // Created per view so that failure messages land on this view's TextInputLayout.
        val callback = object : PromptValidationCallback {
            override fun onFailed(result: ErrorResponse) {
                // A null error or null message leaves the error text null while error display is
                // still switched on.
                layout.error = result.error?.message
                layout.isErrorEnabled = true
            }

            override fun <T> onSuccess(data: T) {
            }
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Enables the button as soon as the field holds at least one character.
                if (!TextUtils.isEmpty(s)) {
                    btnOk.isEnabled = true
                }
            }
        })

        btnOk.setOnClickListener{
            // Sends the raw field text as typed, and the host reports back through callback.
            listener.onNameEntered(editText.text.toString(), callback)
        }
    }
}
