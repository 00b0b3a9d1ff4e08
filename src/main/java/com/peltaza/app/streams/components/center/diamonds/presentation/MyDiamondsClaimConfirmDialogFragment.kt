package com.peltaza.app.streams.components.center.diamonds.presentation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder

/**
 * Asks the user to confirm a reward claim with the texts and actions the view model built.
 */
class MyDiamondsClaimConfirmDialogFragment(
    context: Context?,
    private val titleText: String,
    private val descriptionText: String,
    private val positiveButtonText: String,
    private val negativeButtonText: String,
    private val onPositiveClick: () -> Unit,
    private val onNegativeClick: () -> Unit
) : BottomSheetDialogWithBuilder(context) {

    // The one the system re-creates the sheet with; it closes, as its texts and actions are lost.
    constructor() : this(null, "", "", "", "", {}, {})

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title(titleText)
        body(descriptionText)
        onPositive(positiveButtonText, onPositiveClick)
        onNegative(negativeButtonText, onNegativeClick)
        super.onViewCreated(view, savedInstanceState)
    }
}
