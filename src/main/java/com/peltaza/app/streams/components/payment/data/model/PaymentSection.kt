/*
 * Section kinds: a list of saved Payment values, one description entry with no data, and a list of
 * PaymentMethodType values.
 */
package com.peltaza.app.streams.components.payment.data.model

sealed class PaymentSection {
    class SavedMethods(@JvmField val list: List<Payment>): PaymentSection()
    object SavedMethodsDescription: PaymentSection()
    class AddMethods(@JvmField val list: List<PaymentMethodType>): PaymentSection()
}
