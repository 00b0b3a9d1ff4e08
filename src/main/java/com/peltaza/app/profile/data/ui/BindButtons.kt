/*
 * Stores the given buttons in the binder's state, then makes the buttons visible.
 */
package com.peltaza.app.profile.data.ui

import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.ui.binders.ProfileButtonsBinder

suspend fun ProfileButtonsBinder.bindButtons(buttons: Buttons) {
    buttonsState.value = buttons
    showButtons(true)
}
