/*
 * Lets a user set a new password: it checks the password and its confirmation on the device, then
 * sends the password with the hash from the fragment arguments to the auth service. newInstance
 * stores the hash, onViewCreated reads it and binds the views, and the confirm click validates the
 * fields and launches doRequest in the lifecycle scope. doRequest makes the blocking call on the
 * IO dispatcher, restores the button, and turns the response into a success or error result. On
 * success it turns off the back interceptor and leaves; on error it shows a dialog. The back
 * callback asks for confirmation, and both ways of leaving remove the "deep_link" extra from the
 * activity intent.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.AuthService
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import org.koin.android.ext.android.inject

class FragmentRecoveryPassword : BatyaFragment() {

    private val trackService: TrackService by inject()

    private val authService: AuthService by inject()

    var etPass: EditText? = null

    var etConfirmPass: EditText? = null

    lateinit var btnSignIn: Button

    var progress: ProgressBar? = null

    /**
     * Replaced in onViewCreated. If the fragment has no arguments it becomes null, and doRequest
     * then sends an empty string through orEmpty.
     */
    var hash: String? = ""

    /**
     * Enabled from the start, so every back press, including the toolbar arrow that calls
     * onBackPressed, opens the leave dialog until it is turned off.
     */
    private val backHandler: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.recovery_leave_dialog_title)
                .setMessage(R.string.recovery_leave_dialog_message)
                .setPositiveButton(R.string.leave) { _, _ ->
                    backHandler.isEnabled = false
                    // The callback is turned off before onBackPressed so that this press passes to
                    // the next handler instead of reopening the dialog.
                    activity?.intent?.removeExtra("deep_link")
                    activity?.onBackPressed()
                }.setNegativeButton(R.string.stay, null).show()
        }
    }

    var tiConfirmPass: TextInputLayout? = null

    var tiPassword: TextInputLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_recovery_pass, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.backToolbar).setOnClickListener {
            activity?.onBackPressed()
        }
        hash = arguments?.getString("hash", "")
        tiConfirmPass = view.findViewById(R.id.textInputConfirmPass)
        tiPassword = view.findViewById(R.id.textInputPass)
        etConfirmPass = view.findViewById(R.id.editTextCoPass)
        etPass = view.findViewById(R.id.editTextPass)
        btnSignIn = view.findViewById(R.id.btnConfirm)
        progress = view.findViewById(R.id.progressBar)
        btnSignIn.onSingleClick {
            val pass = etPass!!.text.toString()
            val confirmPass = etConfirmPass!!.text.toString()
            var isValid = true
            var isValidConfirmPass = true
            // Validation uses the trimmed password. Both checks always run, so each field's error
            // state is set or cleared on every click.
            if (RegDataValidator.validatePass(pass.trim())) {
                isValid = true
                tiPassword?.error = null
                tiPassword?.isErrorEnabled = false
            } else {
                isValid = false
                tiPassword?.error = getString(R.string.login_email_bad_pass)
                tiPassword?.isErrorEnabled = true
            }
            // The confirmation must not be empty and must equal the password after both are
            // trimmed, so "abc1 " and "abc1" count as a match.
            if (confirmPass.isNotEmpty() && confirmPass.trim() == pass.trim()) {
                isValidConfirmPass = true
                tiConfirmPass?.error = null
                tiConfirmPass?.isErrorEnabled = false
            } else {
                isValidConfirmPass = false
                tiConfirmPass?.error = "Passwords not matched"
                tiConfirmPass?.isErrorEnabled = true
            }
            if (isValid and isValidConfirmPass) {
                UiUtils.closeKeyboard(activity)
                btnSignIn.visibility = View.GONE
                progress?.visibility = View.VISIBLE
                trackService.trackEventByDevice("Clicked_btn_new_pass_save")
                    .enqueue(TrackingRequestCallback)
                lifecycleScope.launch {
                    doRequest(pass)
                }
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed, even
        // if it was never turned off.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backHandler)
    }

    private suspend fun doRequest(pass: String) {
        try {
            // runCatching catches network exceptions from execute and returns them as a Result.
            // They then reach the isFailure branch with a dialog, instead of going only to the
            // outer logger.
            val responseResult = withContext(Dispatchers.IO) {
                runCatching {
                    authService.recoveryPassword(pass, hash.orEmpty()).execute()
                }
            }
            // The button and progress bar are restored whatever the outcome, before any branch is
            // chosen.
            withContext(Dispatchers.Main) {
                btnSignIn.visibility = View.VISIBLE
                progress?.visibility = View.GONE
            }
            // If the fragment is no longer attached, the method stops without showing a dialog or
            // navigating.
            val activityReference = activity ?: return
            when {
                responseResult.isSuccess -> {
                    val response = responseResult.getOrThrow()
                    val result =
                        withContext(Dispatchers.IO) {
                            synchronized(this) {
                                if (response.isSuccessful) {
                                    val body = response.body()
                                    // A parsed BaseModel is treated as a failure only when its
                                    // error field is set.
                                    if (body is BaseModel) {
                                        if (body.error != null) {
                                            Result.failure(ErrorResponse(body.error))
                                        } else {
                                            Result.success(body as ResponseBody)
                                        }
                                    } else {
                                        if (body is ResponseBody) {
                                            // string() reads the body stream, which can be read
                                            // only once. So the success case at 166 builds a new
                                            // ResponseBody from the same text and content type.
                                            val newBodyString = body.string()

                                            // A body that is not JSON, or does not match
                                            // ErrorResponse, gives null here and is treated as a
                                            // success.
                                            val errorResponse = try {
                                                GsonProvider.gson.fromJson(
                                                    newBodyString,
                                                    ErrorResponse::class.java
                                                )
                                            } catch (t: Throwable) {
                                                null
                                            }

                                            if (errorResponse?.error != null) {
                                                Result.failure(errorResponse)
                                            } else {
                                                Result.success(
                                                    ResponseBody.create(
                                                        body.contentType(),
                                                        newBodyString
                                                    )
                                                )
                                            }
                                        } else {
                                            // A body that is neither a BaseModel nor a
                                            // ResponseBody, including a null body, becomes a
                                            // generic app error.
                                            Result.failure(ErrorResponse.getAppErrorResponse())
                                        }
                                    }
                                } else {
                                    // For a non-2xx status, the error body is expected to look
                                    // like {"error":{"message":"..."}}. A missing body, bad JSON
                                    // or a missing key throws, and is reported as an API error
                                    // built from the exception.
                                    try {
                                        val jObjError =
                                            JSONObject(response.errorBody()!!.string())
                                        val errorText =
                                            jObjError.getJSONObject("error").getString("message")
                                        Result.failure(ErrorResponse.getTextErrorResponse(errorText))
                                    } catch (e: Exception) {
                                        Result.failure(ErrorResponse.getApiErrorResponse(e))
                                    }
                                }
                            }
                        }
                    // On success this does the same steps as the dialog's leave button: turn off
                    // the interceptor, drop the deep_link extra, and go back.
                    if (result.isSuccess()) {
                        backHandler.isEnabled = false
                        activity?.intent?.removeExtra("deep_link")
                        activity?.onBackPressed()
                    } else {
                        UiUtils.showErrorDialog(activityReference, result.errorResponseOrNull())
                    }
                }
                responseResult.isFailure -> {
                    // Shows only the exception message; nothing is shown if there is no throwable.
                    responseResult.exceptionOrNull()?.let { throwable ->
                        UiUtils.showErrorDialog(activityReference, throwable.message)
                    }
                }
            }
        } catch (t: Throwable) {
            // Anything thrown elsewhere in the method is only logged, and the user sees no dialog.
            AnalyticsLogger.logException(t)
        }
    }

    companion object {
        /**
         * Stores the hash under the "hash" key that onViewCreated reads. A null hash is stored as
         * null and read back as the default empty string.
         */
        fun newInstance(hash: String?): FragmentRecoveryPassword = FragmentRecoveryPassword().apply {
            arguments = Bundle().apply {
                putString("hash", hash)
            }
        }
    }
}
