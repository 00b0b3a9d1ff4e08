/*
 * Turns text changes in the email and password fields into one validity flag that enables or
 * disables the sign-in button.
 */
package com.peltaza.app.auth.login.fragment

import com.peltaza.app.auth.email.EmailInputsView
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.util.RegDataValidator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

class EmailInputWatcher(private val emailPanel: EmailInputsView,
                        private val fragment: LoginFragment) {

    suspend fun watch() {
        // Each field waits 300 ms after its last change before validating, so fast typing produces
        // a single check.
        val isEmailValid = emailPanel.emailInput.onTextChanged().consumeAsFlow().debounce(300L)
                .map { RegDataValidator.validateEmail(it) }

        val isPassValid = emailPanel.passInput.onTextChanged().consumeAsFlow().debounce(300L)
                .map { RegDataValidator.validatePass(it) }

        // combine emits nothing until both fields have produced a value, then re-emits whenever
        // either one changes.
        isEmailValid.combine(isPassValid) { isEmailValid, isPassValid -> isEmailValid && isPassValid }
                .collectLatest { areInputsValid -> fragment.activateSignInBtn(areInputsValid) }
    }
}
