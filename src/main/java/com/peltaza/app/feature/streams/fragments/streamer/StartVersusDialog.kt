/*
 * A bottom sheet that lets the streamer either start a versus battle now or send an invite. It
 * fills in the current user's avatar and a body text from stream preferences. Each button closes
 * the sheet and then hands its action to the shared view model.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StartVersusDialog : BaseBottomSheetDialog() {

    override val darkModeSupport = true

    /**
     * Koin's sharedViewModel returns the host activity's instance, so the battle and invite
     * actions act on the same stream state as the host screen.
     */
    private val viewModel: LiveStreamViewModel by sharedViewModel()

    override fun createContentView(): View {
        return layoutInflater.inflate(
            R.layout.dialog_start_versus,
            null,
            false
        )
    }

    /**
     * These are assigned in onViewCreated, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnStartVersus: AppCompatButton
    lateinit var btnSendInvite: AppCompatButton
    lateinit var imgUser: ShapeableImageView
    lateinit var textBody: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.btnStartVersus = view.findViewById(R.id.start_versus_action)
        this.btnSendInvite = view.findViewById(R.id.start_versus_invite)
        this.imgUser = view.findViewById(R.id.start_versus_user)
        this.textBody = view.findViewById(R.id.start_versus_text)

        lifecycleScope.launchWhenCreated {
            // Only the first emission is read. If the flow completes empty or the user has no
            // image, image is null and Glide gets a null model.
            val image = withContext(Dispatchers.IO) {
                viewModel.dataHolder.currentUserFlow.firstOrNull()?.image
            }
            Glide.with(view)
                .load(image)
                .placeholder(R.drawable.bg_placeholder)
                .into(imgUser)

            viewModel.trackingHelper.trackPageView("stream_versus_invite")
        }
        // The empty default leaves the text blank when the key is absent.
        textBody.text = StreamPrefs.sharedPreferences.getString("versusTimeToBattleTitle", "") ?: ""

        btnStartVersus.onSingleClick {
            // Allowing state loss avoids an IllegalStateException when the click arrives after the
            // host has saved its state.
            dismissAllowingStateLoss()
            viewModel.startVersusBattle()
        }

        btnSendInvite.onSingleClick {
            dismissAllowingStateLoss()
            viewModel.versusActions.openSendInviteDialog()
            viewModel.trackingHelper.trackVersusStartClicked("Send_an_invite")
        }
    }
}
