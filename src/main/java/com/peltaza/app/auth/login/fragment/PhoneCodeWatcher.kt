/*
 * Keeps the sign-in button in step with the phone input: each text change goes through debounce
 * with 300, is validated as a phone number, and toggles the button.
 */
package com.peltaza.app.auth.login.fragment

import com.peltaza.app.auth.phone.ui.PhoneInputsView
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.util.RegDataValidator
import kotlinx.coroutines.channels.consumeEach

class PhoneCodeWatcher(
  private val phonePanel: PhoneInputsView,
  private val fragment: LoginFragment
) {
  /**
   * Suspends until the channel closes or the caller's coroutine is cancelled.
   */
  suspend fun watch() {
    phonePanel.phoneCodeInput
      .onTextChanged()
      .debounce(300L)
      .consumeEach { code ->
        val isValidCode = RegDataValidator.validatePhoneNumber(code)
        fragment.activateSignInBtn(isValidCode)
      }
  }
}
