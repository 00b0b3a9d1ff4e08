package com.peltaza.app.community.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Click handler that shows a menu by setting the shared expand state to true.
 */
class MenuExpandOpen(private val menuExpandState: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        menuExpandState.value = true
    }

}
