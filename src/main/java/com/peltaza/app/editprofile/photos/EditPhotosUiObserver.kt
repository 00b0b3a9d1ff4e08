/*
 * Turns edit-photo UI events into feedback on the host fragment. Each of the four moderation
 * events fills a Bundle of popup keys and adds a CornerDialogFragment through showPopup. Server
 * errors and the refusal to delete the avatar open alert dialogs, and a success event can remove
 * the host fragment. Fixed events are matched by equality and ShowError and ActionSuccess by type,
 * so an event that matches no branch, null included, does nothing.
 */
package com.peltaza.app.editprofile.photos

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.peltaza.app.R
import com.peltaza.app.common.remote.HandledServerException
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

/**
 * The fragment supplies the activity, context, view and fragment managers for every branch.
 * closeOnSuccess defaults to false, so ActionSuccess is ignored unless the caller turns it on.
 */
class EditPhotosUiObserver(
    val fragment: Fragment,
    val closeOnSuccess: Boolean = false
) : Observer<EditPhotosUiEvents> {

    override fun onChanged(event: EditPhotosUiEvents?) {
        // A when without a subject lets equality checks on fixed events sit beside is-checks on
        // events that carry data, and only the first matching branch runs.
        when {
            event == EditPhotosUiEvents.PHOTO_BAD -> {
                // CornerDialogFragment reads these keys from its arguments: an emoji string, three
                // string resource ids for title, content and button, and two boolean flags.
                val bundle = Bundle().apply {
                    putString("emojiPopup", "\u2757")
                    putInt("popupTitleTextId", R.string.photo_moderation_bad_title)
                    putInt("popupContentTextId", R.string.photo_moderation_bad_content)
                    putInt("activeButtonText", R.string.photo_moderation_bad_btn)
                    putBoolean("isCancelable", true)
                    putBoolean("useCorners", true)
                }

                val popup: DialogFragment =
                    CornerDialogFragment().apply {
                        arguments = bundle
                        // Only the positive button does anything: it dismisses the dialog passed
                        // to the callback. The show, close and neutral callbacks are left empty.
                        btnClickListener = object : OnCornerDialogFragmentListener {
                            override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
                                fragment?.dismiss()
                            }
                            override fun trackOnShow(corner: CornerDialogFragment) {}
                            override fun trackOnClose(corner: CornerDialogFragment) {}
                            override fun onNeutralButtonClick(corner: CornerDialogFragment) {}
                        }
                    }

                showPopup(popup)
            }
            event == EditPhotosUiEvents.PHOTO_IN_MODERATE -> {
                val bundle = Bundle().apply {
                    putString("emojiPopup", "\u26a0\ufe0f")
                    putInt("popupTitleTextId", R.string.photo_moderation_moderated_title)
                    putInt("popupContentTextId", R.string.photo_moderation_moderated_content)
                    putInt("activeButtonText", R.string.photo_moderation_moderated_btn)
                    putBoolean("isCancelable", true)
                    putBoolean("useCorners", true)
                }

                val popup: DialogFragment =
                    CornerDialogFragment().apply {
                        arguments = bundle
                        btnClickListener = object : OnCornerDialogFragmentListener {
                            override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
                                fragment?.dismiss()
                            }
                            override fun trackOnShow(corner: CornerDialogFragment) {}
                            override fun trackOnClose(corner: CornerDialogFragment) {}
                            override fun onNeutralButtonClick(corner: CornerDialogFragment) {}
                        }
                    }

                showPopup(popup)
            }
            // Live-cover rejection has its own title and content but reuses the photo rejection
            // button label.
            event == EditPhotosUiEvents.LIVE_COVER_BAD -> {
                val bundle = Bundle().apply {
                    putString("emojiPopup", "\u274c")
                    putInt("popupTitleTextId", R.string.live_cover_bad_title)
                    putInt("popupContentTextId", R.string.live_cover_bad_content)
                    putInt("activeButtonText", R.string.photo_moderation_bad_btn)
                    putBoolean("isCancelable", true)
                    putBoolean("useCorners", true)
                }

                val popup: DialogFragment =
                    CornerDialogFragment().apply {
                        arguments = bundle
                        btnClickListener = object : OnCornerDialogFragmentListener {
                            override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
                                fragment?.dismiss()
                            }
                            override fun trackOnShow(corner: CornerDialogFragment) {}
                            override fun trackOnClose(corner: CornerDialogFragment) {}
                            override fun onNeutralButtonClick(corner: CornerDialogFragment) {}
                        }
                    }

                showPopup(popup)
            }
            // Live-cover moderation differs from photo moderation only in its title, reusing the
            // photo moderation content and button label.
            event == EditPhotosUiEvents.LIVE_COVER_IN_MODERATE -> {
                val bundle = Bundle().apply {
                    putString("emojiPopup", "\u26a0\ufe0f")
                    putInt("popupTitleTextId", R.string.live_cover_moderated_title)
                    putInt("popupContentTextId", R.string.photo_moderation_moderated_content)
                    putInt("activeButtonText", R.string.photo_moderation_moderated_btn)
                    putBoolean("isCancelable", true)
                    putBoolean("useCorners", true)
                }

                val popup: DialogFragment =
                    CornerDialogFragment().apply {
                        arguments = bundle
                        btnClickListener = object : OnCornerDialogFragmentListener {
                            override fun onPositiveButtonClick(fragment: CornerDialogFragment) {
                                fragment?.dismiss()
                            }
                            override fun trackOnShow(corner: CornerDialogFragment) {}
                            override fun trackOnClose(corner: CornerDialogFragment) {}
                            override fun onNeutralButtonClick(corner: CornerDialogFragment) {}
                        }
                    }

                showPopup(popup)
            }
            event is EditPhotosUiEvents.ShowError -> {
                // A fragment with no activity shows nothing, because the builder needs the
                // activity as its context.
                fragment.activity?.let { activity ->
                    val throwable = event.throwable
                    // Only a HandledServerException whose error response has a non-null error
                    // produces a dialog, and any other throwable passes without feedback.
                    if (throwable is HandledServerException) {
                        throwable.errorResponse.error?.let { error ->
                            val alertDialog = androidx.appcompat.app.AlertDialog.Builder(activity).apply {
                                setTitle(R.string.general_error)
                                // A null detailMessage still shows the dialog, with the general
                                // error title above an empty message.
                                val text = error.detailMessage ?: ""
                                setMessage(text)
                                // The empty click handler adds no action of its own beyond the
                                // positive button's default behaviour.
                                setPositiveButton(R.string.ok) { _, _ -> }
                            }.create()
                            alertDialog.show()
                        }
                    }
                }
            }
            event == EditPhotosUiEvents.CANNOT_DELETE_AVATAR -> {
                // Unlike the error branch, which builds an appcompat dialog from the activity,
                // this one builds a platform AlertDialog from the fragment's context.
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.cannot_remove_profile_picture)
                    .setMessage(R.string.cannot_remove_your_picture_unless)
                    .setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .show()
            }
            event is EditPhotosUiEvents.ActionSuccess -> {
                // For example, an observer built with only a fragment leaves closeOnSuccess false,
                // so an ActionSuccess changes nothing on screen.
                if (closeOnSuccess) {
                    // The keyboard is closed first, while the fragment's view still exists.
                    fragment.closeKeyBoard(fragment.view)
                    fragment.parentFragmentManager
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * The dialog is added to the host's child fragment manager without a container and tagged with
     * its class's simple name, so every popup from this observer shares one tag and is managed by
     * the host fragment's child manager.
     */
    fun showPopup(popup: DialogFragment) {
        fragment.childFragmentManager.beginTransaction()
            .add(popup, popup.javaClass.simpleName)
            .commitAllowingStateLoss()
    }
}
