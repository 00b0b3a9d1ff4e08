/*
 * Opens the same delete confirmation dialog as the proceed button of DeleteLastFragment when it is
 * invoked as a plain function. It builds the dialog at once on the calling thread and does not
 * look up the login type. Tapping yes hands the typed password to DeletePositiveCallback.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import android.text.InputType
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R

class DeleteAccountAction(
        private val fragment: DeleteLastFragment,
        private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        val needPassword = true
        val builder = MaterialDialog.Builder(activity)
                .title(R.string.delete_account)
                .negativeText(R.string.no)
                .positiveText(R.string.yes)
                .positiveColor(ContextCompat.getColor(activity, R.color.md_grey500))
                .negativeColor(ContextCompat.getColor(activity, R.color.colorAccent))
                .onPositive(DeletePositiveCallback(fragment))
        // needPassword is fixed to true here, so this dialog always has a password field, and
        // DeletePositiveCallback receives whatever was typed in it.
        if (needPassword) {
            builder.inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    .input(R.string.login_email_hint_pass, 0, false) { _, _ -> }
        }
        builder.show()
    }
}
