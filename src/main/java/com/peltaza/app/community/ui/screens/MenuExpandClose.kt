package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that hides a menu by setting the shared expand state to false.
 */
class MenuExpandClose(private val menuExpandState: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        menuExpandState.value = false
    }

}
