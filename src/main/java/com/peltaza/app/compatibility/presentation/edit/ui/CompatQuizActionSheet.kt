/*
 * Shows a bottom sheet with two tappable rows that lets the host choose between editing quiz
 * answers and continuing the quiz. onCreateDialog makes the sheet open fully expanded, and
 * onCreateView builds both rows in code with Anko instead of from an XML layout. Each row
 * dismisses the sheet and then reports the choice through the optional listener.
 */
package com.peltaza.app.compatibility.presentation.edit.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.peltaza.app.R
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompatQuizActionSheet : BottomSheetDialogFragment() {

    /**
     * Host callbacks; each one runs only after the sheet has been dismissed.
     */
    interface Listener {
        fun onEditAnswers()
        fun onContinueQuiz()
    }

    /**
     * A plain property, not stored in the saved-state Bundle, so each new instance of the sheet
     * needs it set again. While it is null, a tap only closes the sheet.
     */
    var listener: Listener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Open the sheet fully expanded once it is shown.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // The Material bottom sheet container is looked up by its design_bottom_sheet id; if
            // it is not found, the !! on the next line throws.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout?>(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = UI {
        // A white vertical column with two full-width rows; apart from the icon, label and
        // callback, both rows are set up the same way.
        linearLayout {
            backgroundColor = colorRes(R.color.white)
            orientation = LinearLayout.VERTICAL
            textView {
                padding = dip(16)
                // The selectable item background gives each row visible touch feedback.
                backgroundResource = getSelectableItemBackgroundResource()
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_gray_24dp, 0, 0, 0)
                compoundDrawablePadding = dip(16)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                text = resources.getString(R.string.compat_quiz_action_popup_edit)
                textAppearance = R.style.TextBody1
                textColor = colorRes(R.color.black)
                // Dismissing before the callback lets the host open its next screen with the sheet
                // already gone.
                onSingleClick {
                    dismiss()
                    listener?.onEditAnswers()
                }
            }.lparams(matchParent, wrapContent)
            textView {
                padding = dip(16)
                backgroundResource = getSelectableItemBackgroundResource()
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_profile_quiz_gray, 0, 0, 0)
                compoundDrawablePadding = dip(16)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                text = resources.getString(R.string.compat_quiz_quiz_dialog_btn_continue_quiz)
                textAppearance = R.style.TextBody1
                textColor = colorRes(R.color.black)
                onSingleClick {
                    dismiss()
                    listener?.onContinueQuiz()
                }
            }.lparams(matchParent, wrapContent)
        }
    }.view
}
