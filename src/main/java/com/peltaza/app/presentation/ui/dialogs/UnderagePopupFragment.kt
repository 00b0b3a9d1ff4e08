/*
 * Bottom sheet that shows an underage notice with confirm and cancel buttons. Callers set birthday
 * and the three callbacks on the instance before it is shown; all are plain fields read in
 * onViewCreated.
 */
package com.peltaza.app.presentation.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class UnderagePopupFragment : BottomSheetDialogFragment() {

    var birthday: String? = null
    var onPositive: (() -> Unit)? = null
    var onNegative: (() -> Unit)? = null
    var onViewCreated: (() -> Unit)? = null

    private lateinit var btnConfirm: MaterialButton
    private lateinit var btnCancel: MaterialButton
    private lateinit var textBody: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_underage_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnConfirm = view.findViewById(R.id.btn_confirm)
        btnCancel = view.findViewById(R.id.btn_cancel)
        textBody = view.findViewById(R.id.text_underage_body)
        // Each button dismisses the sheet first, then runs its callback if one is set.
        btnConfirm.onSingleClick {
            dismiss()
            onPositive?.invoke()
        }
        btnCancel.onSingleClick {
            dismiss()
            onNegative?.invoke()
        }
        // Without a birthday the body keeps the layout's own text; otherwise the value is
        // formatted into the string resource.
        birthday?.let { value ->
            textBody.text = requireContext().getString(R.string.underage_popup_body, value)
        }
        onViewCreated?.invoke()
    }
}
