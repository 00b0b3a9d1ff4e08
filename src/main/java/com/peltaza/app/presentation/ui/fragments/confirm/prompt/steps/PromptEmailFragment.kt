/*
 * Prompt step that collects an email address and hands it to a listener for validation. The OK
 * button forwards only non-blank text, and blank input shows an error on the TextInputLayout
 * instead. The listener receives the text together with a callback. Calling onFailed on that
 * callback shows the response's error message under the field, while onSuccess does nothing here.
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

class PromptEmailFragment: BasePromptFragment() {
  interface Listener {
    fun onEmailEntered(email: String, callback: PromptValidationCallback)
  }
  /**
   * Stays null unless the host sets it, and a valid click while it is null sends nothing.
   */
  var listener: Listener? = null

  override val systemConfirm = SystemConfirm(SystemConfirm.ConfirmType.TYPE_MAIL)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.view_page_sys_confirm_mail, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val btnOk = view.findViewById<View>(R.id.btnOk)
    val inputLayout = view.findViewById<TextInputLayout>(R.id.tiEditText)
    val editText = view.findViewById<EditText>(R.id.editText)
    // One callback is reused for every submission. onFailed turns on the field's error state and
    // shows the response's message, and if the response has no error message the error text is set
    // to null.
    val callback: PromptValidationCallback = object : PromptValidationCallback {
      override fun <T> onSuccess(result: T) {}

      override fun onFailed(response: ErrorResponse) {
        inputLayout.isErrorEnabled = true
        inputLayout.error = response.error?.message
      }
    }

    editText.addTextChangedListener(object: TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

      // Enables the button once the text is non-empty. The click handler still runs its own blank
      // check, so it does not rely on the button state.
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s)) {
          btnOk.isEnabled = true
        }
      }

      override fun afterTextChanged(s: Editable) {}
    })
    btnOk.setOnClickListener {
      // The trim drops characters up to and including a space, so input like "   " counts as empty
      // and shows the error.
      if (editText.text.toString().trim { it <= ' ' }.isEmpty()) {
        inputLayout.error = "Field can not be empty"
        inputLayout.isErrorEnabled = true
      } else {
        inputLayout.error = null
        inputLayout.isErrorEnabled = false
        listener?.onEmailEntered(editText.text.toString(), callback)
      }
    }
  }
}
