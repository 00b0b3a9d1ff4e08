/*
 * Supplies the PayPal-specific parts of the shared payment form: the toolbar and field labels, a
 * Payment.PayPal built from a name and an email or link, an email-pattern check on the
 * destination, and the submit analytics event.
 */
package com.peltaza.app.streams.components.payment.presentation.paypal_method

import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.presentation.BasePaymentMethodFragment
import com.peltaza.app.streams.components.payment.util.PaymentDataValidator

class PayPalPaymentMethodFragment : BasePaymentMethodFragment<Payment>() {

    override val toolbarTitleResId: Int
        get() = R.string.common_pay_pal

    override val nameHintResId: Int
        get() = R.string.common_recipient_name_and_surname

    override val paymentDestionationResId: Int
        get() = R.string.common_pay_pal_email

    override fun createPayment(
        nameAndSurname: String,
        paypalEmailOrLink: String
    ): Payment {
        return Payment.PayPal(
            3,
            paymentCurrency,
            nameAndSurname = nameAndSurname,
            paypalEmailOrLink = paypalEmailOrLink,
        )
    }

    override fun paymentDestionationValid(paymentDestination: String?): Boolean {
        // Null or whitespace-only input is rejected first. Only the trimmed value is then matched
        // against the email pattern, so leading or trailing spaces do not make an otherwise valid
        // address fail.
        if (paymentDestination.isNullOrBlank()) return false
        val trimmed = paymentDestination.trim()
        return trimmed.isNotEmpty() &&
            PaymentDataValidator.PATTERN_EMAIL_ADDRESS.matcher(trimmed).matches()
    }

    override fun trackSubmit(rewardPrice: String, payment: Payment) {
        // Throws ClassCastException for any payment other than Payment.PayPal.
        payment as Payment.PayPal
        val params = HashMap<String, String?>()
        params["rewardPrice"] = rewardPrice
        params["name"] = payment.nameAndSurname
        // Unlike the card flow, the destination is sent exactly as entered, with no masking.
        params["email"] = payment.paypalEmailOrLink
        analytics.trackEvent("click_request_paypal_submit", params.toJson())
    }
}
