/*
 * Shows the confirmation screen after a payment request, reading the request id and the payment
 * from the fragment arguments. When the view is created, it logs a success event named after the
 * payment subtype. It also puts the request id into the description and recases the OK button
 * label. The OK button and the system back press both send RewardClaimedSuccess and then
 * CloseFragment through the shared PaymentAutomationViewModel, and whatever observes those
 * emitters carries out the close. Enter, exit and return transitions all slide along the end edge
 * for the current layout direction.
 */
package com.peltaza.app.streams.components.payment.presentation.success

import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.animations.AppInterpolators
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

class PaymentRequestSuccessFragment :
    AsyncInflateFragment(R.layout.fragment_payment_request_success) {

    /**
     * Obtained with sharedViewModel, so it is the activity-level instance, and events set here
     * reach other screens that share it.
     */
    private val automationViewModel: PaymentAutomationViewModel by sharedViewModel()
    val analytics: PaymentAutomationAnalytics by inject()

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    override fun getEnterTransition(): Any? = getFragmentTransition()

    override fun getExitTransition(): Any? = getFragmentTransition()

    override fun getReturnTransition(): Any? = getFragmentTransition()

    fun getFragmentTransition(): Any {
        // Before the fragment is attached there is no context, so a framework Slide with default
        // settings is returned instead of the configured androidx one.
        if (context == null) return Slide()
        // Gravity.END is resolved to an absolute side: layout direction 0 (left-to-right) gives
        // RIGHT, and right-to-left gives LEFT.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        return androidx.transition.Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                layoutDirection
            )
        ).apply {
            // Targets the root view only if it already exists. When view is null, no target is
            // added.
            view?.let { addTarget(it) }
            setInterpolator(AppInterpolators.animRapidInterpolator)
        }
    }

    var tvDescription: TextView? = null
    var btnOk: Button? = null

    override fun onViewCreated(view: View) {
        tvDescription = view.findViewById(R.id.tvDescription)
        btnOk = view.findViewById(R.id.btnOk)

        // With no arguments bundle the id is empty. With a bundle that lacks the key, getLong
        // returns 0, so the id reads "0".
        val requestId = arguments?.getLong("ARG_TAG_REQUEST_ID")?.toString().orEmpty()
        // A null payment, or any subtype not matched below, logs no success event.
        val payment = arguments?.getParcelable<Payment>("ARG_TAG_PAYMENT")

        // Track the request success event.
        when (payment) {
            is Payment.PayPal -> {
                val params = HashMap<String, String>()
                params["requestId"] = requestId
                analytics.trackEvent("click_request_paypal_success", params.toJson())
            }
            is Payment.Wire -> {
                val params = HashMap<String, String>()
                params["requestId"] = requestId
                analytics.trackEvent("click_request_wire_success", params.toJson())
            }
            is Payment.Card -> {
                val params = HashMap<String, String>()
                params["requestId"] = requestId
                analytics.trackEvent("click_request_card_success", params.toJson())
            }
            else -> Unit
        }

        tvDescription?.text =
            getString(R.string.stream_payment_automation_success_desc, requestId)

        btnOk?.apply {
            // Lowercases the label and then capitalizes its first letter, so "OK" becomes "Ok".
            // Locale.ROOT keeps the lowercasing the same whatever the device language.
            text = text?.toString()?.lowercase(Locale.ROOT)?.capitalize()
        }

        btnOk?.onSingleClick {
            // The reward event is set before the close event. setValue delivers to active
            // observers immediately on the main thread, so they see the success before the close.
            automationViewModel.eventEmitter.value =
                PaymentAutomationViewModel.Event.RewardClaimedSuccess
            automationViewModel.navigationEmitter.value =
                PaymentAutomationViewModel.NavigationEvent.CloseFragment
        }

        // Register intercept on back button press.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // The callback disables itself first, so a second back press is not intercepted and
            // falls through to default handling. It is bound to viewLifecycleOwner, so it is
            // removed when the view is destroyed.
            isEnabled = false
            automationViewModel.eventEmitter.value =
                PaymentAutomationViewModel.Event.RewardClaimedSuccess
            automationViewModel.navigationEmitter.value =
                PaymentAutomationViewModel.NavigationEvent.CloseFragment
        }
    }
}
