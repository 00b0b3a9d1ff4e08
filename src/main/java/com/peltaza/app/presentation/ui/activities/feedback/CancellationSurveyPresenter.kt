/*
 * Loads the cancellation questions on the presenter's own cancelable scope and hands them to the
 * attached reason view. The request runs on IO, and any exception, including a missing body, goes
 * to the failure branch, where it is logged and the router is asked to pop the current step.
 */
package com.peltaza.app.presentation.ui.activities.feedback

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationReasonFragmentView
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CancellationSurveyPresenter(val api: ApiService) :
    BasePresenter<CancellationReasonFragmentView, CancellationSurveyRouter>(),
    CoroutineScope by CancelableCoroutineScope(
        CancellationSurveyPresenter::class.java.simpleName
    ) {

    fun loadData() {
        launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // execute blocks, hence IO; a null body throws at !!, and runCatching routes
                    // that to onFailure.
                    api.getCancelQuestions().execute().body()!!
                }
            }.onSuccess { cancelQuestions ->
                if (isViewAttached()) {
                    // If the view detached while loading, the result is dropped.
                    mvpView.onDataLoaded(cancelQuestions)
                }
            }.onFailure { throwable ->
                AnalyticsLogger.logException(throwable)
                // Leave the survey when the questions could not be loaded
                if (isViewAttached() && isRouterAttached()) {
                    router.clearStackFragment()
                }
            }
        }
    }

}
