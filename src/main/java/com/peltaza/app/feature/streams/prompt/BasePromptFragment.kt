/*
 * Base for bottom-sheet prompts: it forwards dismissal to an optional listener and makes each
 * subclass name the dispatcher blocker it holds while visible.
 */
package com.peltaza.app.feature.streams.prompt

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BasePromptFragment : BottomSheetDialogFragment() {

    /**
     * Called before the base dismissal handling runs; null means dismissal notifies nobody.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    // Clears the dialog's show listener.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply { setOnShowListener(null) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    abstract val blocker: LSPromptDispatcher.BLOCKER?
}
