/*
 * Collects the user id, match state and explicit-filter flags, then hides the keyboard and opens
 * the options dialog with this presenter.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.common.utils.Main
import kotlinx.coroutines.withContext

suspend fun ThreadPresenter.toolbarMoreClick() {
    // Nothing opens when there is no thread user.
    val user = threadUser ?: return
    val userId = user.id
    val isMatched = threadUser?.matched ?: false
    val isExplicitContentAvailable =
        this.preferencesHelper.getFunnelSettings().isExplicitFilterEnabled
    // A null setting hides the filter button, and a null thread flag counts as off.
    val showExplicitFilterButton = isExplicitContentAvailable ?: false
    val isExplicitFilterEnabled = this@toolbarMoreClick.isExplicitThreadEnabled ?: false
    withContext(Main) {
        mvpView?.hideKeyboard()
        mvpView?.showThreadOptionDialog(
            userId,
            isMatched,
            showExplicitFilterButton,
            isExplicitFilterEnabled,
            this@toolbarMoreClick
        )
    }
}
