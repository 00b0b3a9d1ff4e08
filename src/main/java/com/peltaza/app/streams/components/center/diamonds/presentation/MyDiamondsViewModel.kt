/*
 * Holds the state of the my-diamonds screen in three LiveData streams: the loaded info model,
 * one-off navigation requests and one-off UI events such as toasts. init loads the model from the
 * repository on the IO dispatcher and publishes it on the Main dispatcher. The claim, close and
 * status-check extension functions in this package post to the same emitters and call init again
 * to refresh after a successful claim. Opening support chat goes through the bridge, which looks
 * up the support bot off the main thread first.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.center.diamonds.domain.MyDiamondsAnalytics
import com.peltaza.app.streams.components.center.diamonds.domain.MyDiamondsRepository
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationRepository
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Dependencies are public vals so the extension functions in sibling files of this package can
 * reach them.
 */
class MyDiamondsViewModel(
    application: Application,
    val repository: MyDiamondsRepository,
    val paymentsRepository: PaymentAutomationRepository,
    val analytics: MyDiamondsAnalytics,
    val bridge: StreamComponentsBridge
) : BaseViewModel(application) {

    /**
     * Receives whatever init got from getOrNull, so every load replaces the value, failed loads
     * included.
     */
    val diamondsInfoModelEmitter = MutableLiveData<MyDiamondsInfoModel>()
    /**
     * Because these are LiveData, an observer that subscribes later still gets the last posted
     * value.
     */
    val navigationEventEmitter = MutableLiveData<NavigationEvent>()
    val eventEmitter = MutableLiveData<Event>()

    /**
     * Each call starts a fresh load, and the claim flows call it again to refresh the screen after
     * a successful claim.
     */
    fun init() {
        viewModelScope.launch(IO) {
            val result = repository.getMyDiamondsInfoModel()

            val value = result.getOrNull()

            withContext(Main) {
                if (result.isFailure()) {
                    val response = result.errorResponseOrNull()

                    eventEmitter.postValue(
                        Event.ShowToast(response?.error?.message ?: "Error")
                    )
                    Timber.e(result.errorResponseOrNull()?.originalError)
                }
                // This runs after the failure branch as well, so a failed load still overwrites
                // the model with what getOrNull returned.
                diamondsInfoModelEmitter.value = value
            }
        }
    }

    fun openChatWithSupportInternal(
        activity: Activity
    ) {
        viewModelScope.launch(IO) {

            // If the bridge returns no bot, nothing opens and no event is posted; the thread is
            // opened on Main because it needs the Activity.
            bridge.getSupportBot()?.let { bot ->
                withContext(Main) {
                    bridge.openThreadWithSupportBot(activity, bot, "pageview_myDiamonds")
                }
            }
        }
    }

    sealed class Event {
        class ShowToast(val message: String) : Event()

        object RewardRequestStartProcessing : Event()
    }

    sealed class NavigationEvent {
        object Close : NavigationEvent()

        class OpenClaimConfirmDialog(
            val title: String,
            val description: String,
            val positiveButtonText: String,
            val negativeButtonText: String,
            val onPositiveClick: () -> Unit,
            val onNegativeClick: () -> Unit
        ) : NavigationEvent()

        class OpenPaymentAutomation(
            val reward: MyDiamondsInfoModel.Reward.CashReward,
            val listener: PaymentAutomationFragment.Listener
        ) : NavigationEvent()
    }
}
