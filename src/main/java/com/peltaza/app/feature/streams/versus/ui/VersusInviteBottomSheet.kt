/*
 * Binds a versus invite sheet to the SimpleUser passed in its arguments, filling the title and a
 * circle-cropped avatar from it. Accepting hands that user's id to the shared view model's versus
 * actions and then closes the sheet.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * An incoming versus invite ("user.arg" is the inviting streamer): accepting answers the invite,
 * cancelling only closes the sheet.
 */
class VersusInviteBottomSheet : BaseBottomSheetDialog() {

    /**
     * Koin's sharedViewModel resolves the activity's LiveStreamViewModel, so the accept reaches
     * the stream screen's own state instead of one owned by the sheet.
     */
    private val viewModel by sharedViewModel<LiveStreamViewModel>()

    override fun createContentView(): View = layoutInflater.inflate(R.layout.dialog_versus_invite, null, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val user = arguments?.getParcelable<SimpleUser>("user.arg")
        // With no user argument the sheet closes at once, before any view is filled or listener
        // set, so accept can never fire without an id.
        if (user == null) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.versusInviteTitle).text = getString(R.string.versus_invite_incoming, user.name)
        Glide.with(this).load(user.image).circleCrop().into(view.findViewById<ImageView>(R.id.versusInviteAvatar))
        view.findViewById<View>(R.id.versusInviteAccept).onSingleClick {
            viewModel.versusActions.acceptVersusInvite(user.id)
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.versusInviteDecline).onSingleClick {
            dismissAllowingStateLoss()
        }
    }
}
