/*
 * Two optional button models, null by default, plus final and mismatch flags that default to
 * false.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.bottomsheet.entity.ButtonData

data class ButtonsState(
    val nextPersonBtn: ButtonData? = null,
    val startChatting: ButtonData? = null,
    val isFinal: Boolean = false,
    val isMismatch: Boolean = false
)
