/*
 * Shows a discount offer during the cancellation survey, fills its header and subheader from the
 * "additional" argument, and sends tracking events on show, close and continue. Navigation goes
 * through the hosting activity when it implements CancellationSurveyRouter; otherwise router is
 * null and the cancel, terms and continue clicks do nothing. Continue starts a charge purchase
 * whose outcome reaches OnContinueListener, which reads this fragment's trackService and
 * additional.
 */
package com.peltaza.app.presentation.ui.activities.feedback.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.presentation.ui.activities.feedback.CancellationSurveyRouter

import org.koin.android.ext.android.inject

class CancellationDiscountFragment : BatyaFragment() {
    /**
     * Resolved once on first use; a failed cast gives null rather than throwing.
     */
    private val router by lazy { activity as? CancellationSurveyRouter }
    val trackService: TrackService by inject()
    /**
     * Public so OnContinueListener can read the close tracking key in onCancel; assigned from
     * arguments in onViewCreated.
     */
    var additional: CancellationSurveyQuestionResponse.Additional? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_cancellation_discount, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.title)
        val subTitle = view.findViewById<TextView>(R.id.subTitle)
        val closeIcon = view.findViewById<View>(R.id.ic_menu)
        val cancelBtn = view.findViewById<View>(R.id.btnCancel)
        val termCondition = view.findViewById<View>(R.id.terms)
        val continueBtn = view.findViewById<View>(R.id.btnTrial)

        // Tracks only when a close key exists, then finishes the activity either way.
        closeIcon.setOnClickListener {
            additional?.trackOnClickClose?.key?.let { track ->
                trackService.trackEvent(track).enqueue(TrackingRequestCallback)
            }
            requireActivity().finish()
        }
        cancelBtn.setOnClickListener {
            router?.openFocusFragment()
        }
        termCondition.setOnClickListener {
            router?.openPolicy()
        }
        // The continue event carries the same purchase context that OnContinueListener sends with
        // its success and failure events.
        continueBtn.setOnClickListener {
            additional?.trackOnClickContinue?.key?.let { track ->
                trackService.trackEventAndCtx(track, SubscriptionConstants.getTrackPurchaseCtx(22))
                    .enqueue(TrackingRequestCallback)
            }
            // The listener holds this fragment, so its callbacks use this fragment's trackService,
            // additional and lifecycle.
            router?.continueChargePurchase(OnContinueListener(this))
        }
        // The click listeners above read additional when clicked, not when registered, so they see
        // the value assigned here.
        if (arguments != null) {
            // A missing key or a value of another type leaves additional null, so no text is set
            // and no show event is sent.
            additional = arguments?.getSerializable("additional") as? CancellationSurveyQuestionResponse.Additional
            additional?.let {
                title?.text = it.header
                subTitle?.text = it.subheader

                it.trackOnShow?.key?.let { track ->
                    trackService.trackEvent(track).enqueue(TrackingRequestCallback)
                }
            }
        }

    }

}
