/*
 * Defines the photo viewer's UI states and turns a state into a CornerDialogFragment, configured
 * through its argument bundle.
 */
package com.peltaza.app.profile.data.photo.photoview

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.peltaza.app.R
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

sealed class PhotoViewUiState {
    object OnSuccessAction : PhotoViewUiState()
    object OnCanBeDeleteState : PhotoViewUiState()
    object OnBadPhotoState : PhotoViewUiState()
    object OnModeratePhotoState : PhotoViewUiState()
}

/**
 * The explanation popup for a photo that cannot become the main one: the bad-photo or the
 * pending-moderation text, with [listener] handling its buttons.
 */
fun PhotoViewUiState.getDialog(
    context: Context,
    listener: OnCornerDialogFragmentListener
): DialogFragment {
    // Only OnBadPhotoState picks the bad-photo texts. Every other state, including OnSuccessAction
    // and OnCanBeDeleteState, gets the moderation emoji, title, content and button text.
    val bad = this == PhotoViewUiState.OnBadPhotoState
    return CornerDialogFragment().apply {
        // These settings go into the fragment arguments, which Android restores when it recreates
        // the fragment. The listener set below is a plain field and is not part of that bundle.
        arguments = Bundle().apply {
            putString("emojiPopup", if (bad) "\u2757" else "\u26a0\ufe0f")
            putInt("popupTitleTextId", if (bad) R.string.photo_moderation_bad_title else R.string.photo_moderation_moderated_title)
            putInt("popupContentTextId", if (bad) R.string.photo_moderation_bad_content else R.string.photo_moderation_moderated_content)
            putInt("activeButtonText", if (bad) R.string.photo_moderation_bad_btn else R.string.photo_moderation_moderated_btn)
            putBoolean("isCancelable", true)
            putBoolean("useCorners", true)
        }
        btnClickListener = listener
    }
}
