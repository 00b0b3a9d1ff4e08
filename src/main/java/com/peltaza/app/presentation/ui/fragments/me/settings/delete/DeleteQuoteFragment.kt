/*
 * Shows a delete-account screen with the text passed in the "quote" argument, and logs a page view
 * whenever the view is created. Its three buttons are wired to small listener classes that call
 * back into the fragment's injected services. One logs a click, selects the finder tab and clears
 * the delete screens from the back stack. One sends a deactivate request. The last opens a yes/no
 * dialog whose "yes" hands the typed password to the delete manager, and the password field is
 * added only after the stored login type has been read off the main thread.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.domain.auth.DeleteUserManager
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.withToolbar

import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class DeleteQuoteFragment : BatyaFragment() {

    /**
     * These are public, not private, so that the listener classes below can reach them through the
     * fragment.
     */
    val trackService: TrackService by inject()
    val userApi: UserApi by inject()
    val deleteUserManager: DeleteUserManager by inject()
    private val authManager: AuthManager by inject()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackService.trackEvent("pageview_show_deleteQuoteHearts").enqueue(TrackingRequestCallback)
        return inflater.inflate(R.layout.fragment_quots_1, container, false)
    }


    fun onProceedClick() {
        // If the fragment is detached, nothing is shown.
        val activity = activity ?: return
        // The builder is only configured here; it is shown later, once the login type is known.
        val dialog = MaterialDialog
            .Builder(activity)
            .title(R.string.delete_account)
            .negativeText(R.string.no)
            .positiveText(R.string.yes)
            .positiveColor(ContextCompat.getColor(activity, R.color.md_grey500))
            .negativeColor(ContextCompat.getColor(activity, R.color.colorAccent))
            .onPositive(PositiveClickCallback(this,activity))

        // This runs on the activity's lifecycle scope, so showing the dialog waits until the
        // activity is at least in the created state.
        activity.lifecycleScope.launchWhenCreated {
            // The login type is read on the IO dispatcher, and a null result counts as SIGN_UP, so
            // an unknown type still gets the password field.
            val loginType = withContext(IO) {
                authManager.getLoginTypeSync() ?: AuthType.SIGN_UP
            }
            // Password field only for these login types
            if (AuthType.SIGN_IN == loginType || AuthType.SIGN_UP == loginType) {
                // The input callback does nothing, because PositiveClickCallback reads the text
                // straight from the dialog's edit text; empty input is not allowed.
                dialog
                    .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .input(
                        R.string.login_email_hint_pass,
                        0,
                        false,
                        MaterialDialog.InputCallback { _, _ -> }
                    )
            }
            dialog.show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (requireActivity() as AppCompatActivity).withToolbar(toolbar)
        val text = view.findViewById<TextView>(R.id.txt)
        // A missing "quote" entry shows empty text, but requireArguments throws if the fragment
        // has no arguments at all.
        text.text = requireArguments().getString("quote") ?: ""

        view.findViewById<View>(R.id.btnChance).setOnClickListener(ChanceClickListener(this))
        view.findViewById<View>(R.id.btnDeactive).setOnClickListener(
            DeactivateButtonListener(this)
        )
        view.findViewById<View>(R.id.btnProc).setOnClickListener(ProceedButtonListener(this))

    }

}

/**
 * "Yes" of DeleteQuoteFragment's delete confirmation, the same as [DeletePositiveCallback].
 */
class PositiveClickCallback(
    private val fragment: DeleteQuoteFragment,
    private val activity: FragmentActivity
) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // For login types without a password field, the edit text is null and an empty string is
        // passed as the password.
        fragment.deleteUserManager.deleteAccount(
            activity,
            dialog.inputEditText?.text?.toString().orEmpty(),
            "click_deleteAccountPopup_confirm",
            null
        )
    }
}

/**
 * "Give it a chance" on the quote screen: tracked, the delete screens close over the finder tab,
 * without any request.
 */
class ChanceClickListener(private val fragment: DeleteQuoteFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is logged before navigating.
        fragment.trackService.trackEvent("click_deleteQuote_chance").enqueue(TrackingRequestCallback)
        (fragment.activity as? Router)?.run {
            // If the host activity is not a Router, both navigation steps are skipped silently.
            selectTab(TabControl.FINDER)
            clearStackByName("TAG_DELETE_FRAGMENTS")
        }
    }
}

/**
 * "Deactivate" on the quote screen; the reply goes to DeactivateRequestListener.
 */
class DeactivateButtonListener(private val fragment: DeleteQuoteFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing else happens on this screen here; the outcome is handled by
        // DeactivateRequestListener through the middleware wrapper.
        fragment.userApi.deactivateAccount()
            .enqueue(RequestModelCallbackMiddleWare(DeactivateRequestListener(fragment)))
    }
}

/**
 * "Delete" on the quote screen: the confirmation dialog of [DeleteQuoteFragment.onProceedClick].
 */
class ProceedButtonListener(private val fragment: DeleteQuoteFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This goes through ProceedAction rather than calling onProceedClick directly.
        ProceedAction(fragment).invoke()
    }
}
