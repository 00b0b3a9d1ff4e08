/*
 * Holds the state for a full-screen mutual view: it asks the ice breaker repository to load ice
 * breakers, fires a match-screen action to the user API, and sends either an ice breaker or a
 * free-text message to a user. Loaded ice breakers reach observers through the repository's
 * LiveData, which this class re-exposes. Send outcomes are reported as events on uiState. All
 * network work runs on the IO dispatcher.
 */
package com.peltaza.app.mutuals.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.icebreaker.data.IceBreakerRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class MutualScreenViewModel constructor(
    application: Application,
    val iceBreakerRepository: IceBreakerRepository,
    val userApi:UserApi
) : BaseViewModel(application) {

    /**
     * Values are set with postValue from IO coroutines, so observers receive them on the main
     * thread; if several are posted before dispatch, only the latest is delivered.
     */
    val uiState: MutableLiveData<FullScreenMutualUiEvents> = MutableLiveData()
    /**
     * This is the repository's own LiveData, so results of loadIceList arrive here rather than as
     * a return value.
     */
    val iceBreakersLiveData : LiveData<List<IceBreaker>> = iceBreakerRepository.iceBreakersLiveData

    fun loadIceList() {
        viewModelScope.launch(IO) {
            // A null iceBreakerMutualSource becomes an empty list, tagged with the
            // MUTUAL_FULLSCREEN source type.
            iceBreakerRepository.postOrLoadIcebreakers(
                iceBreakerRepository.iceBreakerMutualSource
                    ?: emptyList(),
                IceBreakerRepository.SourceType.MUTUAL_FULLSCREEN
            )
        }
    }

    fun onMatchAction() {
        val handle = CoroutineExceptionHandler { _, exception ->
            AnalyticsLogger.logException(exception)
        }

        // Launched outside viewModelScope, so the request is not cancelled when the ViewModel is
        // cleared; any exception goes to the handler and is logged.
        GlobalScope.launch(IO + handle) {
            userApi.postMatchScreenAction()
        }
    }

    fun sendIceBreaker(userId: Long, iceBreakerId: String) {
        viewModelScope.launch(IO) {

            // A thrown exception and a failed Result both end in OnErrorSendMessage, but they take
            // separate paths.
            val result : Result<ResponseBody> = try {
                iceBreakerRepository.sendIceBreaker(
                    userId,
                    iceBreakerId,
                    "pageview_mutualFullscreen"
                )
            } catch (ex: Throwable) {
                uiState.postValue(
                    FullScreenMutualUiEvents.OnErrorSendMessage(
                        ex.message
                    )
                )
                AnalyticsLogger.logException(ex)
                // Returning here keeps the result checks below from running after a failure.
                return@launch
            }

            if (result.isSuccess()) {
                uiState.postValue(
                    FullScreenMutualUiEvents.OnSuccessSendMessage
                )
            } else {
                // When a failed Result has no error response, nothing is posted and the UI
                // receives no event.
                result.errorResponseOrNull()?.let {
                    uiState.postValue(
                        FullScreenMutualUiEvents.OnErrorSendMessage(
                            it.error?.message
                        )
                    )
                }
            }
        }
    }

    fun sendMessage(userId: Long, message:String?, pageViewCtx: String?) {

        viewModelScope.launch(IO) {

            // Follows the same flow as sendIceBreaker, with a null message or context sent as an
            // empty string.
            val result : Result<ResponseBody> = try {
                iceBreakerRepository.sendThreadFromMutual(
                    userId,
                    message.orEmpty(),
                    pageViewCtx.orEmpty()
                )
            } catch (ex: Throwable) {
                uiState.postValue(
                    FullScreenMutualUiEvents.OnErrorSendMessage(
                        ex.message
                    )
                )
                AnalyticsLogger.logException(ex)
                return@launch
            }

            if (result.isSuccess()) {
                uiState.postValue(
                    FullScreenMutualUiEvents.OnSuccessSendMessage
                )
            } else {
                result.errorResponseOrNull()?.let {
                    uiState.postValue(
                        FullScreenMutualUiEvents.OnErrorSendMessage(
                            it.error?.message
                        )
                    )
                }
            }
        }
    }
}
