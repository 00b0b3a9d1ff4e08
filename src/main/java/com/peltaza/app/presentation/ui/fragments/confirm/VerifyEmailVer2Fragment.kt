/*
 * Shows an e-mail field that a server request prefills, checks the typed address when Next is
 * pressed, and passes it to VerifyEmailVer2Interactor.sendVerify. While that request runs, the
 * Next button cannot be clicked. A failure makes it clickable again and shows the error dialog,
 * and success stacks the confirmation screen. Each network callback first checks isAdded, so a
 * reply that arrives after the fragment was removed touches no views.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelCallbackMiddleWare
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.user.EmailResponse
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import org.koin.android.ext.android.inject

/**
 * Asks the user to verify the account's e-mail before changing it or the password. The address is
 * prefilled from the server; a sent letter opens ConfirmEmailVer2Fragment for it. The page view
 * names the flow that opened this screen (e.g. "pageview_editEmail").
 */
class VerifyEmailVer2Fragment : BatyaFragment() {

    private val interactor: VerifyEmailVer2Interactor by inject()
    private val trackService: TrackService by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_verify_email_ver2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when no Bundle was set, so the screen must be built through
        // newInstance. A Bundle without the key falls back to the default page view.
        val pageView = requireArguments().getString(ARGS_PAGE_VIEW) ?: "pageview_verifyEmail"
        trackService.trackEvent(pageView).enqueue(TrackingRequestCallback)

        val editEmail: AppCompatEditText = view.findViewById(R.id.edit_email)
        val btnNext = view.findViewById<View>(R.id.btnNext)
        val incorrectEmail: TextView = view.findViewById(R.id.error)

        // A failed prefill is ignored and the field stays as it is. A successful reply replaces
        // whatever the user has typed so far.
        interactor.apiService.getUserEmail().enqueue(RequestModelCallbackMiddleWare(object : RequestModelListener<EmailResponse> {
            override fun onSuccess(data: EmailResponse?) {
                if (isAdded) data?.email?.let { editEmail.setText(it, TextView.BufferType.EDITABLE) }
            }

            override fun onFailure(response: ErrorResponse) {}
        }))

        btnNext.setOnClickListener {
            val email = editEmail.text.toString().trim()
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                incorrectEmail.visibility = View.VISIBLE
                return@setOnClickListener
            }
            incorrectEmail.visibility = View.GONE
            // Blocks repeated sends while the request runs. Only the failure branch makes the
            // button clickable again.
            btnNext.isClickable = false
            interactor.sendVerify(mapOf("email" to email)) { isSuccess, error ->
                if (!isAdded) return@sendVerify
                if (isSuccess) {
                    (activity as Router).stackFragment(
                        this::class.java.simpleName,
                        ConfirmEmailVer2Fragment.newInstance("verifyEmailLetterSent", email, null),
                        false
                    )
                } else {
                    btnNext.isClickable = true
                    UiUtils.showErrorDialog(activity, error)
                }
            }
        }
        // Hides the keyboard before leaving. popBackStackImmediate pops this screen at once rather
        // than scheduling it.
        view.findViewById<View>(R.id.ic_back).setOnClickListener {
            UiUtils.closeKeyboard(activity)
            parentFragmentManager.popBackStackImmediate()
        }
    }

    companion object {
        private const val ARGS_PAGE_VIEW = "pageView"

        /**
         * The given pageView is the event name tracked in onViewCreated.
         */
        fun newInstance(pageView: String) = VerifyEmailVer2Fragment().apply {
            arguments = Bundle().apply { putString(ARGS_PAGE_VIEW, pageView) }
        }
    }
}
