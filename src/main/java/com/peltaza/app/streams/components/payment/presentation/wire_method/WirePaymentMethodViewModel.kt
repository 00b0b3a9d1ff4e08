/*
 * Carries one-shot navigation events for the wire payment method flow. Each event is set on
 * navigationEmitter and then cleared to null, so it reaches active observers once and is not
 * replayed. Navigation lists the targets; openWireForm emits the form event with the chosen
 * request type, send-via type and number.
 */
package com.peltaza.app.streams.components.payment.presentation.wire_method

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.presentation.BaseViewModel

class WirePaymentMethodViewModel(
    application: Application
) : BaseViewModel(application) {
    val navigationEmitter = MutableLiveData<Navigation?>()

    fun openWireForm(paymentRequestType: Int, sendMoneyViaType: Int, number: String) {
        navigationEmitter.value =
            Navigation.OpenWireForm(paymentRequestType, sendMoneyViaType, number)
        navigationEmitter.value = null
    }

    sealed class Navigation {
        object OpenIBANNumber : Navigation()
        object OpenAccountNumber : Navigation()
        class OpenSentViaType(
            val paymentRequestType: Int,
            val ibanOrAccountNumber: String
        ) : Navigation()

        class OpenWireForm(
            val paymentRequestType: Int,
            val sendMoneyViaType: Int,
            val number: String
        ) : Navigation()
    }
}
