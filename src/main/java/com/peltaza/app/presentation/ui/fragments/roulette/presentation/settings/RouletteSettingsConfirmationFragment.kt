/*
 * Shows a bottom sheet with two choices, "don't show" and "never mind", and reports the user's
 * pick to a host-supplied listener. Creating the view logs a page view. Each button logs its own
 * click event, calls the matching listener method and then dismisses the sheet. Closing the sheet
 * by cancelling rather than by a button reports onCloseWithoutAction instead.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteAnalytics
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject

class RouletteSettingsConfirmationFragment : BottomSheetDialogFragment() {

    private val analytics: RouletteAnalytics by inject()

    private var btnDontShow: Button? = null
    private var btnNevermind: Button? = null

    /**
     * Callbacks are invoked only when listener is non-null, so events are silently dropped until
     * the host assigns one.
     */
    interface Listener {
        fun onClickNeverMind()
        fun onClickDontShow()
        fun onCloseWithoutAction()
    }

    var listener: Listener? = null

    /**
     * Cancel comes from the back press or a tap outside the sheet; the buttons close through
     * dismiss(), which does not route here, so each close path reports exactly one callback.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCloseWithoutAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(
            R.layout.fragment_roulette_settings_confirmation,
            container,
            false,
        )

    /**
     * The dialog already exists at this point, and the cast relies on the BottomSheetDialog that
     * BottomSheetDialogFragment builds; expanding shows the full sheet instead of its collapsed
     * peek height.
     */
    override fun onStart() {
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED

        super.onStart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        analytics.trackService.trackEvent("pageview_roulette_switcherConfirmation")
            .enqueue(TrackingRequestCallback)

        btnDontShow = view.findViewById(R.id.btnDontShow)
        btnNevermind = view.findViewById(R.id.btnNevermind)
        // Order per button is track, notify, dismiss, so the listener runs while the fragment is
        // still attached.
        btnDontShow?.onSingleClick {
            analytics.trackService.trackEvent("click_roulette_switcherConfirmation_dontShow")
                .enqueue(TrackingRequestCallback)
            listener?.onClickDontShow()
            dismiss()
        }
        btnNevermind?.onSingleClick {
            analytics.trackService.trackEvent("click_roulette_switcherConfirmation_nevermind")
                .enqueue(TrackingRequestCallback)
            listener?.onClickNeverMind()
            dismiss()
        }
    }
}
