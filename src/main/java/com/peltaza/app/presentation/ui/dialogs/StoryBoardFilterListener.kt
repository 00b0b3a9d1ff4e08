/*
 * Callback that receives the filter screen's isUpdate value on view destruction.
 */
package com.peltaza.app.presentation.ui.dialogs

fun interface StoryBoardFilterListener {
    fun onUpdate(hide: Boolean)
}
