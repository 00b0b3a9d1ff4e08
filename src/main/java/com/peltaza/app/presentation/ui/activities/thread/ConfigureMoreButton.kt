/*
 * Decides off the main thread whether the thread screen's more button should be shown, then either
 * hides it or shows it wired to open the activity's options menu.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun configureMoreButton(
    moreButton: View,
    activity: ThreadActivity
) {
    // The presenter check runs on the IO dispatcher and the view changes below resume on the
    // caller's context, so this must be called from the main thread.
    val shouldHideOptions: Boolean = withContext(Dispatchers.IO) {
        val presenter = activity.mThreadPresenter
        presenter.featureAbilityChecker.shouldHideOptions(
            presenter.userId
        )
    }

    if (shouldHideOptions) {
        moreButton.visibility = View.GONE
    } else {
        moreButton.visibility = View.VISIBLE
        moreButton.setOnClickListener {
            activity.openOptionsMenu()
        }
    }
}
