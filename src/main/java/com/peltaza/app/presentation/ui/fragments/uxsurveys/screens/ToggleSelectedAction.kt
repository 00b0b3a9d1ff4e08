/*
 * Holds a Boolean state and flips it from its current value on every invocation.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import androidx.compose.runtime.MutableState

private class ToggleSelectedAction(
        private val state : MutableState<Boolean>
) : Function1<Boolean, Unit>{
    override fun invoke(selected: Boolean) {
        state.value = !state.value
    }
}
