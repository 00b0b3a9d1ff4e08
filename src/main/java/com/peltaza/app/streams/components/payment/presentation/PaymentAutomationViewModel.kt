/*
 * Sends a cash reward payment request in a coroutine and reports the outcome through two LiveData
 * holders. A success becomes a navigation event, and a failure becomes an error event. postValue
 * is used because the work runs off the main thread.
 */
package com.peltaza.app.streams.components.payment.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel.Reward.CashReward
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationRepository
import kotlinx.coroutines.launch

class PaymentAutomationViewModel(
    application: Application, private val repository: PaymentAutomationRepository
) : BaseViewModel(application) {

    /**
     * Both hold their latest value for new observers, which is why the fragment resets them to
     * null before observing.
     */
    val navigationEmitter = MutableLiveData<NavigationEvent>()
    val eventEmitter = MutableLiveData<Event>()

    /**
     * A non-null request id counts as success: an id of 42 posts OpenSuccessScreen(42, payment).
     * Any null id posts RewardClaimFailed with whatever error response the result carries.
     */
    fun proceedPayment(reward: CashReward, payment: Payment) {
        // Runs in viewModelScope, so the request is cancelled if the view model is cleared.
        viewModelScope.launch(IO) {
            val result = repository.sendPaymentRequest(reward.id, payment)
            val resultRequestId = result.getOrNull()

            if (resultRequestId != null) {
                navigationEmitter.postValue(
                    NavigationEvent.OpenSuccessScreen(
                        resultRequestId,
                        payment
                    )
                )
            } else {
                eventEmitter.postValue(Event.RewardClaimFailed(result.errorResponseOrNull()))
            }
        }
    }

    /**
     * The OpenAdd events carry a reward, but the fragment's doNavigation uses its own cashReward
     * instead.
     */
    sealed class NavigationEvent {
        class OpenAddCard(val reward: CashReward) : NavigationEvent()
        class OpenAddPayPal(val reward: CashReward) : NavigationEvent()
        class OpenAddWire(val reward: CashReward) : NavigationEvent()
        class OpenSuccessScreen(
            val requestId: Long,
            val payment: Payment
        ) : NavigationEvent()

        object CloseFragment : NavigationEvent()
    }

    sealed class Event {
        object RewardClaimedSuccess : Event()
        class RewardClaimFailed(val error: ErrorResponse?) : Event()
    }

}
