/*
 * Supplies the card-specific parts of the shared payment form: the toolbar and field labels, a
 * Payment.Card built from the two entered strings, a full-pattern check on the card number, and a
 * submit analytics event that reports only a masked number.
 */
package com.peltaza.app.streams.components.payment.presentation.card_method

import com.peltaza.app.R
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.presentation.BasePaymentMethodFragment
import com.peltaza.app.streams.components.payment.util.PaymentDataValidator

class CardPaymentMethodFragment : BasePaymentMethodFragment<Payment>() {
    override val toolbarTitleResId: Int
        get() = R.string.common_debit_card

    override val nameHintResId: Int
        get() = R.string.common_cardholder_name

    override val paymentDestionationResId: Int
        get() = R.string.common_card_number

    override fun createPayment(
        cardholderName: String,
        cardNumber: String
    ): Payment {
        return Payment.Card(
            4,
            paymentCurrency,
            cardholderName = cardholderName,
            cardNumber = cardNumber,
        )
    }

    override fun paymentDestionationValid(paymentDestination: String?): Boolean {
        // A null destination is treated as an empty string, and matches() requires the whole input
        // to fit PATTERN_CARD, not just a substring.
        return PaymentDataValidator.PATTERN_CARD
            .matcher(paymentDestination.orEmpty())
            .matches()
    }

    override fun trackSubmit(rewardPrice: String, payment: Payment) {
        // The cast throws ClassCastException if any payment other than Payment.Card is passed in.
        payment as Payment.Card
        val params = HashMap<String, String?>()
        params["rewardPrice"] = rewardPrice
        params["name"] = payment.cardholderName
        params["cardNumber"] = maskCardNumber(payment.cardNumber)
        analytics.trackEvent("click_request_card_submit", params.toJson())
    }

    /**
     * Keeps only the last four digits and drops spaces and dashes, so "4111 1111 1111 1234"
     * becomes "**** 1234". A number with fewer than four digits keeps all of them, and a null
     * number stays null.
     */
    private fun maskCardNumber(cardNumber: String?): String? {
        if (cardNumber == null) return null
        val lastDigits = cardNumber.filter { it.isDigit() }.takeLast(4)
        return "**** $lastDigits"
    }
}
