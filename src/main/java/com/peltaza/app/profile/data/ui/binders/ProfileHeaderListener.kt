/*
 * Header callbacks: whether to offer profile completion, and the completion button click.
 */
package com.peltaza.app.profile.data.ui.binders

interface ProfileHeaderListener {
    fun needToAddCompletion(): Boolean
    fun onCompletionBtnClicked()
}
