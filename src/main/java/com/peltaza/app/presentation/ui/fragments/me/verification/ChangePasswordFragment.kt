/*
 * Lets the user set a new password. Next is enabled only while the entry is 6 to 31 characters,
 * and pressing it sends the entry through UserApi.sendNewUserData. A non-null success response
 * closes the keyboard and stacks VerificationSuccessFragment; a failure restores the button and
 * shows an error dialog. A page view is tracked each time the view is created.
 */
package com.peltaza.app.presentation.ui.fragments.me.verification

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.google.android.material.textfield.TextInputEditText
import org.koin.android.ext.android.inject

class ChangePasswordFragment : BatyaFragment() {

    val userApi: UserApi by inject()

    val trackService: TrackService by inject()

    /**
     * Evaluated on first use, so the fragment must be attached and its activity must implement
     * Router, or this throws.
     */
    val router: Router by lazy { activity as Router }

    lateinit var btnNext: Button
    lateinit var editNewPass: TextInputEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editNewPass = view.findViewById(R.id.edit_new_pass)
        btnNext = view.findViewById(R.id.btnNext)

        btnNext.setOnClickListener {
            // Stops double submission; the button becomes clickable again only in onFailure.
            btnNext.isClickable = false

            // The screen has a single input, so the same text is sent as both the password and its
            // confirmation, which therefore always agree.
            val params = mapOf(
                    "password" to editNewPass.text.toString(),
                    "password_confirmation" to editNewPass.text.toString()
            )

            userApi.sendNewUserData(params).enqueue(MiddlewareResponseCallback(
                object : RequestListener() {
                    override fun onSuccess(response: String?) {
                        // A null success body triggers no navigation and leaves Next unclickable.
                        if (response != null) {
                            UiUtils.closeKeyboard(activity)
                            router.stackFragment(VerificationSuccessFragment(), true)
                        }
                    }

                    override fun onFailure(error: ErrorResponse) {
                        btnNext.isClickable = true
                        UiUtils.showErrorDialog(activity, error)
                    }
                }
            ))
        }

        view.findViewById<View>(R.id.ic_back).setOnClickListener { UiUtils.closeKeyboard(activity); parentFragmentManager.popBackStackImmediate() }

        trackService.trackEventAndCtx("pageview_editPass", "app_pageview_editPass").enqueue(TrackingRequestCallback)

        editNewPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Counts untrimmed characters: 5 disables, 6 and 31 enable, and 32 disables again.
                btnNext.isEnabled = editNewPass.text.toString().length in 6..31
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

}
