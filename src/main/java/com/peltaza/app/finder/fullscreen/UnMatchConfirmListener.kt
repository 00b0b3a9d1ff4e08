/*
 * Handles the unmatch confirmation dialog: the neutral button only dismisses it, the positive
 * button dismisses it and then calls doUnlike on the profile view model, and the show and close
 * tracking hooks do nothing.
 */
package com.peltaza.app.finder.fullscreen

import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener

class UnMatchConfirmListener(
    private val finderFragment: FinderScrollableCardsFragment,
) : OnCornerDialogFragmentListener {

    override fun trackOnShow(dialogFragment: CornerDialogFragment) = Unit
    override fun trackOnClose(dialogFragment: CornerDialogFragment) = Unit

    override fun onNeutralButtonClick(dialogFragment: CornerDialogFragment) {
        dialogFragment.dismiss()
    }

    override fun onPositiveButtonClick(dialogFragment: CornerDialogFragment) {
        dialogFragment.dismiss()
        finderFragment.profileViewModel.doUnlike()
    }
}
