/*
 * Provides a creation view model whose form state and UI state live in LiveData. Work launched on
 * SafetyIO runs on the IO dispatcher, and any uncaught failure is logged and turned into a
 * CreateExperienceState carrying an error message and loading set to false. Covers are read from
 * the repository DAO once, at construction.
 */
package com.peltaza.app.experience.ui.create

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.HandledServerException
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.remote.ExperienceAnalytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

class CreateExperienceViewModelNew(
    application: Application,
    repository: ExperienceRepository,
    analytics: ExperienceAnalytics,
    val bridge: ExperienceBridge
) :
    BaseViewModel(application) {

    private val _state: MutableLiveData<ExperienceCreateStateNew> = MutableLiveData(ExperienceCreateStateNew())
    val error = MutableLiveData(false)

    private val _experienceCreateUiState: MutableLiveData<ExperienceCreateUiStateNew> = MutableLiveData()
    /**
     * Refers to the same object as the private field and keeps its MutableLiveData type.
     */
    val experienceCreateUiState = _experienceCreateUiState

    // IO context that logs failures and reports them to the UI, preferring the server's message
    val SafetyIO: CoroutineContext =
        Dispatchers.IO + object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                AnalyticsLogger.logException(exception)
                // A HandledServerException yields the nested message from its error response; if
                // any link in that chain is null, the general error string is used below.
                val exceptionMessage = if (exception is HandledServerException) {
                    exception.errorResponse?.error?.message
                } else {
                    exception.message
                }

                // The handler runs off the main thread, so the value is set with postValue;
                // loading is reset to false so the UI stops showing progress.
                _experienceCreateUiState.postValue(ExperienceCreateUiStateNew.CreateExperienceState(
                    exceptionMessage ?: getString(R.string.general_error),
                    false
                ))
            }
        }

    /**
     * Runs during construction, before any coroutine is launched.
     */
    private val covers = repository.dao.loadExperienceCovers()
}
