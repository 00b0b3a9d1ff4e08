/*
 * Handles a successful extension: opens the user's thread at once, then reloads the expired list
 * in the presenter's scope.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.mvp

import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SuccessExtendExpiredMatchBlock(private val presenter: ExpiredMatchesPresenter, private val user: User): () -> Job {

    override fun invoke(): Job {
        ThreadActivity.newInstance(presenter.context, user, presenter.analytics.pageView)
        // ThreadActivity.newInstance has already run on the caller's thread; only the delayed
        // reload is launched, and its Job is returned.
        return presenter.launch(IO) {
            // reload the list shortly after opening the thread
            delay(300)
            presenter.fetch()
        }
    }
}
