/*
 * Base for verification popup dialogs that fade in their root view on request, hide the soft
 * keyboard when dismissed and close themselves whenever paused.
 */
package com.peltaza.app.profile.verification.popup

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.peltaza.app.profile.verification.VerificationViewModel

abstract class VerificationPopupDialog : DialogFragment() {

    // Shared with the parent fragment when there is one, otherwise scoped to this dialog
    val viewModel: VerificationViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    var rootView: ViewGroup? = null
    val VERIFICATION_INPUT_DEBOUNCE = 100L

    /**
     * Does nothing until a subclass sets rootView; otherwise fades it from transparent to opaque
     * over 300 ms.
     */
    fun animateOnStart() {
        rootView?.let {
            val anim = ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f)
            anim.duration = 300
            anim.start()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
            this.dialog?.window?.decorView?.windowToken, 0
        )
        super.onDismiss(dialog)
    }

    override fun onPause() {
        // Allows state loss so that dismissing cannot throw if the fragment state has already been
        // saved.
        dismissAllowingStateLoss()
        super.onPause()
    }
}
