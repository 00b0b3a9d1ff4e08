/*
 * Callback that reloads the paged dialogs of the given fragment, if its adapter exists.
 */
package com.peltaza.app.presentation.ui.fragments.dialog

class DialogsRefreshOnFastAnswerClosed(private val fragment: DialogV2Fragment) : Function0<Unit> {
    override fun invoke() {
        fragment.dialogsAdapter?.refresh()
    }
}
