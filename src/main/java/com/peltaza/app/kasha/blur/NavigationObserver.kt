package com.peltaza.app.kasha.blur

import androidx.lifecycle.Observer
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodViewModel
import com.peltaza.app.streams.components.payment.presentation.wire_method.form.SwiftOrRoutingNumberFormFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.number.WireIBANOrAccountNumberFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.send_via.WireSendPaymentViaFragment
import org.jetbrains.anko.support.v4.withArguments

/**
 * Opens the wire payment steps inside [fragment] as its view model emits them; null (the clear
 * after each emit) does nothing. (BlurKashaFragmentObserver, which R8 merged it into, hands its
 * WirePaymentMethodFragment navigation here.)
 */
class NavigationObserver(private val fragment: WirePaymentMethodFragment) :
    Observer<WirePaymentMethodViewModel.Navigation?> {

    override fun onChanged(value: WirePaymentMethodViewModel.Navigation?) {
        when (val navigation = value) {
            is WirePaymentMethodViewModel.Navigation.OpenIBANNumber -> {
                // The same number fragment serves both wire types. ARG_TAG_WIRE_TYPE 1
                // selects the IBAN variant.
                val numberFragment = WireIBANOrAccountNumberFragment()
                    .withArguments("ARG_TAG_WIRE_TYPE" to 1)
                fragment.stackChildFragment(numberFragment)
            }
            is WirePaymentMethodViewModel.Navigation.OpenAccountNumber -> {
                // ARG_TAG_WIRE_TYPE 2 selects the account number variant of the same
                // fragment.
                val numberFragment = WireIBANOrAccountNumberFragment()
                    .withArguments("ARG_TAG_WIRE_TYPE" to 2)
                fragment.stackChildFragment(numberFragment)
            }
            is WirePaymentMethodViewModel.Navigation.OpenSentViaType -> {
                val cashReward = fragment.cashReward
                // Without a cash reward on the fragment, this navigation step is skipped
                // and the screen stays where it is.
                if (cashReward != null) {
                    val sendViaFragment = WireSendPaymentViaFragment().withArguments(
                        "ARG_TAG_REWARD" to cashReward,
                        "ARG_TAG_IBAN_OR_ACCOUNT_NUMBER" to navigation.ibanOrAccountNumber,
                        "ARG_TAG_PAYMENT_REQUEST_TYPE" to navigation.paymentRequestType
                    )
                    fragment.stackChildFragment(sendViaFragment)
                }
            }
            is WirePaymentMethodViewModel.Navigation.OpenWireForm -> {
                val cashReward = fragment.cashReward
                // The wire form needs the cash reward as well. The reward, number, request
                // type and send-via option from the navigation event are all passed on as
                // arguments.
                if (cashReward != null) {
                    val formFragment = SwiftOrRoutingNumberFormFragment().withArguments(
                        "ARG_TAG_REWARD" to cashReward,
                        "ARG_TAG_IBAN_OR_ACCOUNT_NUMBER" to navigation.number,
                        "ARG_TAG_PAYMENT_REQUEST_TYPE" to navigation.paymentRequestType,
                        "ARG_TAG_SENT_VIA_OPTION" to navigation.sendMoneyViaType
                    )
                    fragment.stackChildFragment(formFragment)
                }
            }
            null -> Unit
        }
    }
}
