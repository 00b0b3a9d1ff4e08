/*
 * A screen in the account-deletion flow where the user may leave a comment before continuing.
 * onViewCreated wires the toolbar and the skip and send buttons, reads the "reason" and "response"
 * arguments, and enables sending once the trimmed text reaches 10 characters. Both buttons end in
 * skip(), which blocks the screen with a progress dialog, sends any long-enough comment as
 * feedback, and posts the pre-remove request. On success it sends the survey, then either opens
 * the delete-confirmation dialog or stacks the next deletion screen, depending on the stored
 * DeleteResponse's typeQuote. The input and deleteResponse fields are set in onViewCreated and
 * read later by skip().
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.auth.AuthManager
import com.peltaza.app.auth.AuthType
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.model.pojo.settings.delete.DeleteResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.domain.auth.DeleteUserManager
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.getString
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

import org.koin.android.ext.android.inject

class DeleteCommentFragment : BatyaFragment() {
    private val trackService: TrackService by inject()
    private val apiService: ApiService by inject()
    private val userApi: UserApi by inject()
    private val authManager: AuthManager by inject()
    private val deleteUserManager: DeleteUserManager by inject()

    /**
     * Set in onViewCreated. If it is still null when skip() runs, skip() hides its progress dialog
     * and stops.
     */
    private var input: EditText? = null

    /**
     * Taken from the "response" argument. When it is null or its typeQuote is 1, skip() ends at
     * the confirmation dialog instead of another screen.
     */
    private var deleteResponse: DeleteResponse? = null

    /**
     * Shows the final yes/no dialog. On "yes" it calls deleteAccount with the password typed into
     * the dialog, or an empty string when the dialog has no input field. Nothing happens if the
     * fragment is detached or has no activity.
     */
    private fun proceedLogout() {
        if (isAdded) {
            val activity = activity ?: return
            val dialog = MaterialDialog.Builder(activity)
                    .title(R.string.delete_account)
                    .negativeText(R.string.no)
                    .positiveText(R.string.yes)
                    .positiveColor(ContextCompat.getColor(activity, R.color.md_grey500))
                    .negativeColor(ContextCompat.getColor(activity, R.color.colorAccent))
                    .onPositive { materialDialog, _ ->
                        deleteUserManager.deleteAccount(
                            activity,
                            materialDialog.inputEditText?.text?.toString().orEmpty(),
                            "click_deleteAccountPopup_confirm",
                            null
                        )
                    }
            // The login type is read off the main thread, so the password field is added to the
            // builder, and the dialog shown, only once that lookup returns.
            lifecycleScope.launchWhenCreated {
                val loginType = withContext(IO) {
                    authManager.getLoginTypeSync()
                }
                // Email accounts must confirm with their password
                if (AuthType.SIGN_IN == loginType || AuthType.SIGN_UP == loginType) {
                    // The two input-type flags do not overlap, so adding them gives the same value
                    // as or-ing them. Passing false as the allow-empty flag means the dialog does
                    // not accept a blank password.
                    dialog.inputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD).input(R.string.login_email_hint_pass,
                            0, false) { _, _ ->
                        //ignored
                    }
                }
                // build() runs only after any input field has been added, so accounts that are not
                // email accounts get a dialog with no text field.
                dialog.build().show()
            }
        }
    }

    /**
     * Sends the survey as fire-and-forget on IO, and the outcome is only logged. A model carrying
     * an error becomes a failure wrapping ErrorResponse. A model that fails validate() throws, and
     * the catch turns any Throwable into a failure.
     */
    private fun sendRemoveAccountRequest(reason: String) {
        lifecycleScope.launch(IO) {
            val result = try {
                val model: BaseModel = userApi.sendDeleteSurvey(reason)
                val error = model.error
                if (error != null) {
                    Result.failure(ErrorResponse(error))
                } else {
                    if (!model.validate()) throw InvalidDataThrowable()
                    Result.success(model)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess()) {
                AnalyticsLogger.log("send remove account survey successful")
            } else {
                AnalyticsLogger.logException(result.errorResponseOrNull()?.originalError)
            }
        }
    }

    /**
     * Closes the keyboard before going back. Returns true even when there is no activity.
     */
    override fun onCloseClick(): Boolean {
        activity?.let {
            UiUtils.closeKeyboard(it)
            it.onBackPressed()
        }
        return true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delete_comment, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Fires each time the view is created, so recreating the view logs another page view.
        trackService.trackEvent("pageview_deleteComment").enqueue(TrackingRequestCallback)
        val toolbar: Toolbar = v.findViewById(R.id.toolbar)
        requireActivity().let { activity ->
            if (activity is AppCompatActivity) {
                activity.setSupportActionBar(toolbar)
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                activity.supportActionBar?.setDisplayShowHomeEnabled(true)
                // Finishes the whole activity rather than popping just this fragment.
                toolbar.setNavigationOnClickListener {
                    requireActivity().finish()
                }
            }
        }

        val btnSkip: TextView = v.findViewById(R.id.skip)
        btnSkip.onSingleClick {
            trackService.trackEvent("click_deleteComment_skip").enqueue(TrackingRequestCallback)
            skip()
        }
        val btnNext: TextView = v.findViewById(R.id.btnSend)
        btnNext.onSingleClick {
            trackService.trackEvent("click_deleteComment_send").enqueue(TrackingRequestCallback)
            input?.let {
                // The trim drops spaces and control characters at both ends. For example, "  short
                // " trims to 5 characters, which is under 10, so a toast is shown and skip() is
                // not called.
                if (it.getString().trim { c -> c <= ' ' }.length < 10) {
                    Toast.makeText(it.context, R.string.min_10_symb, Toast.LENGTH_SHORT)
                            .show()
                } else {
                    skip()
                }
            }
        }

        if (arguments != null) {
            // This is a substring test, so a reason such as "17" also hides the skip button.
            if (requireArguments().getString("reason")?.contains("7") == true) btnSkip.gone()
            deleteResponse = requireArguments().getParcelable("response") as DeleteResponse?
        }

        input = v.findViewById(R.id.input)
        // Waits 300 ms after the last keystroke before checking the text. collectLatest drops
        // stale values, so the button state follows the newest trimmed text, enabled only at 10 or
        // more characters.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            input?.onTextChanged()?.consumeAsFlow()?.debounce(300)?.map { sequence ->
                sequence.trim { it <= ' ' }.toString()
            }?.collectLatest {
                btnNext.isEnabled = it.length >= 10
            }
        }
    }

    /**
     * Shared end step for both buttons, so it must cope with a comment that is empty or short.
     */
    fun skip() {
        if (isAdded) {
            UiUtils.closeKeyboard(activity)
            // The progress dialog cannot be cancelled by the user. It is closed only in the
            // request callbacks, and only while the fragment is still added.
            val dialog = MaterialDialog.Builder(requireContext())
                    .progress(true, 0)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show()

            // The same trim rule as the send button, so the 10-character threshold matches what
            // the user saw.
            val comment = input?.getString()?.trim { it <= ' ' }?.toString() ?: return dialog.hide()
            if (comment.length >= 10) {
                // When skip is used with fewer than 10 characters, no feedback is sent, but the
                // deletion flow still continues.
                apiService.feedback(2, comment).enqueue(TrackingRequestCallback)
            }

            // Both branches post the same pre-remove request with the same reason. They differ
            // only in where the user goes after success.
            if (deleteResponse == null || deleteResponse?.typeQuote == 1) {
                // A missing reason argument is sent as an empty string.
                val reason: String = arguments?.getString("reason") ?: ""
                MiddlewareResponse.gson.let {
                    userApi.postPreRemove(reason).enqueue(MiddlewareCallback(object :
                            RequestModelListener<DeleteResponse> {
                        override fun onSuccess(model: DeleteResponse) {
                            if (isAdded) {
                                dialog.dismiss()
                                // The survey goes out before the confirmation dialog is shown, so
                                // it is sent even if the user then answers "no".
                                sendRemoveAccountRequest(reason)
                                proceedLogout()
                            }
                        }

                        override fun onFailure(errorResponse: ErrorResponse) {
                            if (isAdded) {
                                dialog.dismiss()
                            }
                        }
                    }))
                }
            } else {
                val reason: String = arguments?.getString("reason") ?: ""
                MiddlewareResponse.gson.let {
                    userApi.postPreRemove(reason).enqueue(MiddlewareCallback(object :
                            RequestModelListener<DeleteResponse> {
                        override fun onSuccess(model: DeleteResponse) {
                            if (isAdded) {
                                dialog.dismiss()
                                sendRemoveAccountRequest(reason)
                                // Without an activity, the dialog is already dismissed and the
                                // survey already sent, but no next screen is shown.
                                val activity = activity ?: return
                                // A typeQuote of 3 skips the quote screen and goes straight to
                                // DeleteLastFragment.
                                if (deleteResponse?.typeQuote == 3) {
                                    (activity as Router).stackFragment("TAG_DELETE_FRAGMENTS",
                                            DeleteLastFragment())
                                    return
                                }
                                (activity as Router).stackFragment("TAG_DELETE_FRAGMENTS",
                                        DeleteQuoteFragment().apply {
                                            arguments = Bundle().apply {
                                                // deleteResponse was non-null when the branch was
                                                // chosen, which is what these non-null assertions
                                                // depend on. Any other typeQuote value is passed
                                                // along as "type" together with the quote text.
                                                putInt("type", deleteResponse!!.typeQuote)
                                                putString("quote", deleteResponse!!.quote)
                                            }
                                        })
                            }
                        }

                        override fun onFailure(errorResponse: ErrorResponse) {
                            if (isAdded) {
                                dialog.dismiss()
                            }
                        }
                    }))
                }
            }
        }
    }
}
