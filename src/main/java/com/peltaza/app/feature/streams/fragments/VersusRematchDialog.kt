/*
 * Shows a bottom sheet asking the viewer to answer an opponent's versus rematch request, using the
 * LiveStreamViewModel shared with the host activity. When the view is created it binds the views,
 * logs a promo page view, loads both avatars and puts the opponent's name into the body text. The
 * positive button cancels the interactor's rematch countdown, sets its rematch state and sends the
 * accept. The negative button sends a decline, and both buttons dismiss the sheet first and record
 * a click event.
 */
package com.peltaza.app.feature.streams.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.versus.sendVersusRematchAccept
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import org.koin.android.ext.android.inject
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VersusRematchDialog : BaseBottomSheetDialog() {

    private lateinit var imgUserLeft: ShapeableImageView
    private lateinit var imgUserRight: ShapeableImageView
    private lateinit var textBody: TextView
    private lateinit var btnPositive: Button
    private lateinit var btnNegative: Button

    override val darkModeSupport: Boolean = true

    /**
     * Scoped to the host activity, so the dialog reads the same stream and versus state as the
     * screen behind it.
     */
    private val viewModel: LiveStreamViewModel by sharedViewModel()
    private val trackingService: TrackService by inject()

    /**
     * Inflated without a parent, so the base sheet supplies the container.
     */
    override fun createContentView(): View = layoutInflater.inflate(R.layout.dialog_versus_rematch, null, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Init
        imgUserLeft = view.findViewById(R.id.rematch_versus_user_left)
        imgUserRight = view.findViewById(R.id.rematch_versus_user_right)
        textBody = view.findViewById(R.id.rematch_versus_text)
        btnPositive = view.findViewById(R.id.rematch_versus_action_positive)
        btnNegative = view.findViewById(R.id.rematch_versus_action_negative)

        // Load avatars and text content
        lifecycleScope.launchWhenCreated {
            // This is queued on every view creation, so recreating the view logs the page view
            // again.
            trackingService.trackEvent(
                "pageview_bottomSheetPromo", mapOf("promo_type" to "VersusRematch").toJson()
            ).enqueue(TrackingRequestCallback)

            val userLeftImg = viewModel.getVersusOpponentUser()?.user?.image
            val userRightImg = viewModel.streamer?.user?.image
            // Both images must be known: if either is missing, neither avatar is requested from
            // Glide.
            if (userRightImg != null && userLeftImg != null) {
                // The left view gets the streamer's image and the right view gets the opponent's.
                Glide.with(imgUserLeft)
                    .load(userRightImg)
                    .placeholder(R.drawable.bg_placeholder)
                    .into(imgUserLeft)
                Glide.with(imgUserRight)
                    .load(userLeftImg)
                    .placeholder(R.drawable.bg_placeholder)
                    .into(imgUserRight)
            }
        }
        val opponentName = viewModel.getVersusOpponentUser()?.user?.name
        textBody.text = getString(R.string.versus_game_rematch_request, opponentName)

        // Listen for clicks on buttons
        btnPositive.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackClickWithData("bottomSheetPromo_continue", mapOf("result" to "VersusRematch"))
            viewModel.versusInteractor.run {
                // The countdown is cancelled before the state change, so it stops running once the
                // viewer has accepted.
                rematchCountdownTimer?.cancel()
                versusRematchState = 2
                // The dialog is already dismissed, so the accept is sent in the interactor's scope.
                scope.launch { sendVersusRematchAccept() }
            }
        }
        btnNegative.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.trackingHelper.trackClickWithData("bottomSheetPromo_close", mapOf("result" to "VersusRematch"))
            viewModel.versusInteractor.run {
                // This is called directly on the interactor, without launching a coroutine as the
                // accept path does.
                sendVersusRematchDecline()
            }
        }

        // Listen for clicks outside and destroy the dialog
        dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)?.setOnClickListener {
            dismiss()
        }
    }

}
