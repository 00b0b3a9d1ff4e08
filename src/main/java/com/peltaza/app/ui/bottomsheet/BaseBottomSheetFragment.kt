/*
 * Shared bottom sheet dialog that inflates one common layout and fills it from plain properties.
 * Callers or subclasses set the texts, gravities, image resource and click lambdas, then call
 * initViews with the inflated view. It binds the widgets, copies those values in, hides any button
 * whose text is null or empty and hides the image when imageRes is 0, then runs the
 * overrideButtonsStyles hook and expands the sheet.
 */
package com.peltaza.app.ui.bottomsheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.leaderboard.ui.LeaderBoardInfoBottomSheetDialogFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    lateinit var titleTextView: TextView
    lateinit var descriptionTextView: TextView
    lateinit var image: ImageView
    lateinit var btnPositive: Button
    lateinit var btnNegative: Button

    open var textTitle: String? = ""
    open var textDescription: String? = ""
    var textPositiveBtn: String? = null
    var textNegativeBtn: String? = null

    var titleGravity: Int = Gravity.START
    var bodyGravity: Int = Gravity.START
    var imageRes: Int = 0

    /**
     * Must be assigned before the matching button is tapped, since reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clickOnPositive: () -> Unit
    lateinit var clickOnNegative: () -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_bottom_sheet, container, false)
    }

    /**
     * Reads the properties only at call time, so changes made to them afterwards do not reach the
     * views.
     */
    open fun initViews(view: View) {
        titleTextView = view.findViewById(R.id.bottom_sheet_title)
        descriptionTextView = view.findViewById(R.id.bottom_sheet_description)
        btnPositive = view.findViewById(R.id.bottom_sheet_actionTop)
        btnNegative = view.findViewById(R.id.bottom_sheet_actionBottom)
        image = view.findViewById(R.id.bottom_sheet_image)

        titleTextView.text = textTitle
        titleTextView.gravity = titleGravity

        descriptionTextView.text = textDescription
        descriptionTextView.gravity = bodyGravity
        // The dialog is dismissed before the callback runs.
        btnPositive.onSingleClick {
            this.dismiss()
            clickOnPositive.invoke()
        }
        btnNegative.onSingleClick {
            this.dismiss()
            clickOnNegative.invoke()
        }

        // The positive button stays gone for LeaderBoardInfoBottomSheetDialogFragment instances
        // even when textPositiveBtn is set.
        if (!textPositiveBtn.isNullOrEmpty() && this !is LeaderBoardInfoBottomSheetDialogFragment) {
            btnPositive.visible()
            btnPositive.text = textPositiveBtn
        } else
            btnPositive.gone()

        if (!textNegativeBtn.isNullOrEmpty()) {
            btnNegative.visible()
            btnNegative.text = textNegativeBtn
        } else
            btnNegative.gone()


        image.visibility = View.GONE
        // Zero means no image resource was given, so the image stays hidden.
        if (imageRes != 0) {
            image.visibility = View.VISIBLE
            image.setImageResource(imageRes)
        } else {
            image.visibility = View.GONE
        }

        // Runs after text and visibility are applied, so subclass styling is not overwritten.
        // Afterwards the sheet is forced to the expanded state when the dialog is a
        // BottomSheetDialog.
        overrideButtonsStyles(btnPositive, btnNegative)

        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Empty by default; subclasses override it to restyle the two buttons.
     */
    open fun overrideButtonsStyles(btnPositive: Button, btnNegative: Button) {}

}
