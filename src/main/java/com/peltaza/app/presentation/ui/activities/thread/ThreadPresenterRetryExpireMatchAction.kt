/*
 * Lets a function that starts a Job be passed wherever a plain () -> Unit callback is expected;
 * invoking it starts the retry and drops the returned Job.
 */
package com.peltaza.app.presentation.ui.activities.thread

import kotlinx.coroutines.Job

class ThreadPresenterRetryExpireMatchAction(private val retryExpireMatch: () -> Job) :
    () -> Unit {
  override fun invoke() {
    retryExpireMatch.invoke()
  }
}
