/*
 * Lets the user replace their account email. When the view is created, it fetches the current
 * address into the old-email field, logs a page view, and watches the new-email field so that Next
 * is enabled only for a well-formed address. Pressing Next sends the new address through the
 * interactor's sendVerify. On success the router stacks ConfirmEmailVer2Fragment with that
 * address; on failure the button becomes clickable again and an error dialog appears. The view
 * fields are lateinit and assigned in onViewCreated, so nothing may read them before it runs.
 */
package com.peltaza.app.presentation.ui.fragments.me.verification

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.peltaza.app.presentation.ui.fragments.confirm.ConfirmEmailVer2Fragment
import com.peltaza.app.presentation.ui.fragments.confirm.VerifyEmailVer2Interactor
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject

class ChangeEmailFragment : BatyaFragment() {

    val interactor: VerifyEmailVer2Interactor by inject()

    val trackService: TrackService by inject()

    /**
     * The cast runs on first access, so the fragment must be attached then: a null activity, or
     * one that does not implement Router, throws here.
     */
    val router: Router by lazy { activity as Router }

    lateinit var editOldEmail: AppCompatEditText
    lateinit var editNewEmail: AppCompatEditText
    lateinit var incorrectEmail: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editOldEmail = view.findViewById(R.id.edit_old_email)
        editNewEmail = view.findViewById(R.id.edit_new_email)

        val btnNext = view.findViewById<View>(R.id.btnNext)

        incorrectEmail = view.findViewById(R.id.error)


        btnNext.setOnClickListener {
            // Blocks repeat taps while the request is in flight; only the failure branch makes it
            // clickable again, so after success it stays blocked.
            btnNext.isClickable = false

            // The raw field text is sent as entered, without trimming.
            val params = mapOf("email" to editNewEmail.text.toString())

            interactor.sendVerify(params) { isSuccess, error ->

                if (isSuccess) {
                    router.stackFragment(
                        this::class.java.simpleName,
                        ConfirmEmailVer2Fragment.newInstance("editEmailLetterSent", editNewEmail.text.toString(), null),
                        false
                    )
                } else {
                    btnNext.isClickable = true
                    UiUtils.showErrorDialog(activity, error)
                }
            }
        }

        view.findViewById<View>(R.id.ic_back).setOnClickListener { UiUtils.closeKeyboard(activity); parentFragmentManager.popBackStackImmediate() }

        trackService.trackEventAndCtx("pageview_editEmail", "app_pageview_editEmail").enqueue(TrackingRequestCallback)

        val apiService = interactor.apiService

        // The old address loads asynchronously; if the call fails, or the response or its email is
        // null, the old-email field is left unchanged.
        apiService.getUserEmail().enqueue(RequestModelCallbackMiddleWare(object : RequestModelListener<EmailResponse> {
            override fun onSuccess(data: EmailResponse?) {
                data?.let { data.email?.let { editOldEmail.setText(it, TextView.BufferType.EDITABLE) } }
            }

            override fun onFailure(response: ErrorResponse) {

            }
        }))

        // Runs after every edit, so the error label and the button follow the current text; before
        // the first edit, both keep whatever state the layout gives them.
        editNewEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (editNewEmail.text.toString().trim { it <= ' ' }.isEmpty().not() && Patterns.EMAIL_ADDRESS.matcher(editNewEmail.text.toString()).matches()) {
                    incorrectEmail.gone()
                    btnNext.isEnabled = true
                } else {
                    incorrectEmail.visible()
                    btnNext.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

}
