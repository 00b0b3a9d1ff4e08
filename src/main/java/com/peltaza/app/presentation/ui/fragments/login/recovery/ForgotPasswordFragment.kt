/*
 * Shows a password-recovery screen with one email field and sends a reset request for a valid
 * address. onViewCreated binds the views, fills in an email passed under the "emailFromLogin"
 * argument, focuses the field and forces the soft keyboard open once the enter transition
 * finishes. The Next button and the keyboard's Next action both lead to onNextClick. That method
 * validates the trimmed address, shows or clears the field error, and for a valid address tracks
 * the click and asks a LoginViewModel to reset the password.
 */
package com.peltaza.app.presentation.ui.fragments.login.recovery

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.transition.Transition
import com.peltaza.app.R
import com.peltaza.app.auth.login.LoginViewModel
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.initWithBasicTransitions
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject

class ForgotPasswordFragment : BatyaFragment() {
    private val trackService: TrackService by inject()

    lateinit var mToolbarTitle: TextView
    lateinit var mTilEmail: TextInputLayout
    lateinit var mEtEmail: FocusChangableEditText

    /**
     * Goes back first, then hides the keyboard.
     */
    override fun onCloseClick(): Boolean {
        activity?.onBackPressed()
        UiUtils.closeKeyboard(activity)
        return true
    }

    override fun getEnterTransition(): Transition? {
        // The safe cast yields null when the inherited transition is not an androidx Transition,
        // so the keyboard listener below is then never attached.
        return super.getEnterTransition() as? Transition
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWithBasicTransitions()
        enterTransition?.addListener(object : Transition.TransitionListener {

            override fun onTransitionEnd(transition: Transition) {
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                    (it as? InputMethodManager)?.toggleSoftInput(InputMethodManager
                        .SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
                // Removing the listener means the keyboard is forced open only after the first run
                // of this transition object.
                transition.removeListener(this)
            }

            override fun onTransitionResume(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionStart(transition: Transition) {
            }

        })

        with(view) {
            mToolbarTitle = findViewById(R.id.txtTitle)
            val btnDone: Button = findViewById(R.id.btnNext)
            mTilEmail = findViewById(R.id.tilEmail)
            mEtEmail = findViewById(R.id.etPaymentDestination)

            // IME_ACTION_NEXT must match the code checked in the listener, or the keyboard action
            // would not submit.
            mEtEmail.imeOptions = EditorInfo.IME_ACTION_NEXT
            mEtEmail.setImeActionLister(object : FocusChangableEditText.OnImeActionListener {
                override fun onAction(actionCode: Int) {
                    if (actionCode == EditorInfo.IME_ACTION_NEXT) {
                        onNextClick()
                    }
                }
            })

            findViewById<View>(R.id.btnBack)
                .setOnClickListener { activity?.onBackPressed() }

            findViewById<View>(R.id.btnNext)
                .setOnClickListener {
                    onNextClick()
                }
        }
        // Runs after the views are bound, so a recreated view gets the passed email again.
        arguments?.getString("emailFromLogin")?.let {
            mEtEmail.setText(it)
        }

        mToolbarTitle.setText(R.string.forgot_password)
        mEtEmail.requestFocus()
    }

    fun onNextClick() {
        val email = mEtEmail.text!!.toString().trim { it <= ' ' }
        var isValid = true
        when {
            // An empty string fails here, and so does any text the platform email pattern rejects,
            // such as "a@b".
            TextUtils.isEmpty(email) ||
                    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                mTilEmail.error = getString(R.string.login_email_bad_email)
                mTilEmail.isErrorEnabled = true
                isValid = false
            }
            else -> {
                mTilEmail.error = null
                mTilEmail.isErrorEnabled = false
            }
        }

        if (isValid) {
            // Scoped to the parent fragment when there is one, so the parent's ViewModel store
            // supplies the instance. The lazy delegate resolves only at its first use, in the
            // resetPassword call.
            val loginViewModel by viewModels<LoginViewModel>(ownerProducer = { parentFragment ?: this })
            // With both transitions cleared, leaving this screen after a send runs no return or
            // exit animation.
            returnTransition = null
            exitTransition = null
            trackService.trackEventByDevice("click_forgotPass_send")
                .enqueue(TrackingRequestCallback)
            loginViewModel.resetPassword(email)
        }
        // Runs whether or not the email was valid.
        UiUtils.closeKeyboard(activity)
    }
}
