/*
 * Builds the ordered list of sections for the payment info screen and publishes it through
 * paymentInfoEmitter. loadPaymentInfo runs in viewModelScope: it fetches saved payments from the
 * repository, then reads three boolean flags from StreamPrefs to choose which method types can be
 * added, then posts the list. The order is saved methods first, shown only when the list is
 * non-empty. Add methods comes next and is always present, though it may be empty. The
 * saved-methods description comes last, and only when saved methods were shown.
 */
package com.peltaza.app.streams.components.payment.presentation.payment_info

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.streams.components.payment.data.model.PaymentMethodType
import com.peltaza.app.streams.components.payment.data.model.PaymentSection
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationRepository
import kotlinx.coroutines.launch

class PaymentInfoViewModel(
    application: Application,
    val repository: PaymentAutomationRepository,
) : BaseViewModel(application) {
    val paymentInfoEmitter = MutableLiveData<List<PaymentSection>>()

    fun loadPaymentInfo() {
        viewModelScope.launch {
            val sections = arrayListOf<PaymentSection>()
            var hasSavedMethods = false

            // Saved Methods
            repository.loadSavedPayments().getOrNull()?.let { savedPayments ->
                if (savedPayments.isNotEmpty()) {
                    // A failed load, where getOrNull gives null, and an empty list both leave this
                    // false. Either way, neither the saved section nor its description is added.
                    hasSavedMethods = true
                    sections.add(PaymentSection.SavedMethods(savedPayments))
                }
            }

            // Add Methods
            val availableMethodTypes = mutableListOf<PaymentMethodType>()
            // Each flag defaults to false when it is absent, so a method type is offered only once
            // its flag is stored as true. The resulting order is PayPal, Wire, Card.
            if (StreamPrefs.sharedPreferences.getBoolean("paymentPaypalEnabled", false)) {
                availableMethodTypes.add(PaymentMethodType.PayPal)
            }
            if (StreamPrefs.sharedPreferences.getBoolean("paymentWireEnabled", false)) {
                availableMethodTypes.add(PaymentMethodType.Wire)
            }
            if (StreamPrefs.sharedPreferences.getBoolean("paymentCardEnabled", false)) {
                availableMethodTypes.add(PaymentMethodType.Card)
            }
            sections.add(PaymentSection.AddMethods(availableMethodTypes))

            // Saved Methods Description
            if (hasSavedMethods) {
                sections.add(PaymentSection.SavedMethodsDescription)
            }

            // postValue hands the list to the main thread. If this runs again before delivery,
            // observers receive only the latest list.
            paymentInfoEmitter.postValue(sections)
        }
    }
}
