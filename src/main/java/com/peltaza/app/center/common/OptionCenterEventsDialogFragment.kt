/*
 * Shows a bottom sheet for the event passed in the "event" argument and lets the user hide it or
 * back out, dismissing at once if that argument is missing. Outcomes are logged through the
 * parent's tracking service when the parent is a BaseCenterEventsFragment. A local flag set by the
 * hide button keeps the dismiss listener from also logging a cancel.
 */
package com.peltaza.app.center.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import com.peltaza.app.R
import com.peltaza.app.center.CenterEventsViewModel
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.tabs.BaseCenterEventsFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that offers to hide a notification center event
 */
class OptionCenterEventsDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_option_center_events, container, false)
    }

    /**
     * Scoped to the parent fragment when there is one, so hideEvent goes to the parent's view
     * model instance; without a parent the sheet uses its own.
     */
    private val viewModel: CenterEventsViewModel by viewModels(ownerProducer = {
        parentFragment ?: this
    })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val centerEventItem: CenterEventItem.CenterItem? = arguments?.getParcelable("event")

        if (centerEventItem != null) {
            val centerEventsFragment =
                parentFragment as? BaseCenterEventsFragment
            // Null when the parent is absent or of another type; every tracking call is then
            // skipped, but hiding still works.
            val pageName = centerEventsFragment?.centerEventsTrackService

            pageName?.apply {
                this.trackService.trackEventAndCtx("pageview_hideEvent",
                    "pageview_hideEvent"
                ).enqueue(TrackingRequestCallback)
            }

            // Stays false for the cancel button, back press or swipe, so all of those log
            // click_hideEvent_cancel.
            var hidden = false
            // closing the sheet without choosing counts as a cancel
            dialog?.setOnDismissListener {
                if (!hidden) pageName?.apply {
                    this.trackService.trackEventAndCtx("click_hideEvent_cancel",
                        "pageview_hideEvent"
                    ).enqueue(TrackingRequestCallback)
                }
            }

            view.findViewById<Button>(R.id.hide).also { yesButton ->
                view.findViewById<Button>(R.id.cancel)
                    .also { noButton ->
                        yesButton.setOnClickListener {
                            pageName?.apply {
                                this.trackService.trackEventAndCtx("click_hideEvent_hide",
                                    "pageview_hideEvent"
                                ).enqueue(TrackingRequestCallback)
                            }
                            viewModel.hideEvent(centerEventItem, "pageview_notificationEvents")
                            // Set before dismissing so the dismiss listener does not log a cancel
                            // after a hide.
                            hidden = true
                            dismissAllowingStateLoss()
                        }
                        // Logs nothing here; the cancel event comes from the dismiss listener.
                        noButton.setOnClickListener {
                            dismissAllowingStateLoss()
                        }
                    }
            }
            return
        }
        dismissAllowingStateLoss()
    }
}
