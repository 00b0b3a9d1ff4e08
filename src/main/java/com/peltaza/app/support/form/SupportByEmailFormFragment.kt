/*
 * Shows a support form where the user enters an email and a message, keeps the send button enabled
 * only while both pass validation, and on send posts the form through the view model and removes
 * itself. Text changes from both inputs are debounced, validated and combined into one enabled
 * flag, while the email field also shows an error when it loses focus holding an invalid address.
 * The toolbar back button, the system back press and sending all leave through onBack, which
 * removes the fragment from its parent manager. The companion builds instances carrying a tracking
 * context string, and builds an HTML link to this screen's deeplink.
 */
package com.peltaza.app.support.form

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.capitalizeWords
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.initWithBasicTransitions
import com.peltaza.app.ui.anko.getString
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SupportByEmailFormFragment : Fragment() {
    companion object {
        private const val CTX = "ctx"

        /**
         * Local deeplink for this screen, built once and embedded by generateLink.
         */
        val DEEPLINK = LocalDeeplinkHelper.createLocalLink(
            "support",
            "IN_APP",
        ).toString()

        /**
         * Returns an HTML anchor to DEEPLINK followed by the in-case-of-issues text; with accum
         * true the result starts with a period and newline so it can be appended to an existing
         * sentence, e.g. "Login failed" plus the result ends that sentence and puts the link on
         * the next line.
         */
        fun generateLink(context: Context, accum: Boolean): String {
            val contactSupport = context.getString(R.string.contact_support).capitalizeWords()
            var modal = " <a href=\"${DEEPLINK}\">$contactSupport</a> ${context.getString(R.string.in_case_of_issues)}"
            if (accum) {
                modal = ".\n$modal"
            }
            return modal
        }

        fun newInstance(ctx: String) = SupportByEmailFormFragment().apply {
            arguments = bundleOf(CTX to ctx)
        }
    }

    private lateinit var emailInput: EditText
    private lateinit var feedbackInput: EditText

    private val viewModel by viewModel<SupportFormViewModel>()
    /**
     * Tracking context given to newInstance; an empty string when the fragment was created without
     * arguments.
     */
    private val ctx: String by lazy { arguments?.getString(CTX) ?: "" }

    /**
     * Removes this fragment directly with commitAllowingStateLoss, so it still runs after state
     * has been saved; any exception is logged instead of thrown.
     */
    private fun onBack() {
        runCatching {
            parentFragmentManager.beginTransaction()
                .remove(this@SupportByEmailFormFragment)
                .commitAllowingStateLoss()
        }.onFailure {
            AnalyticsLogger.logException(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_support_form, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, javaClass.simpleName)
        initWithBasicTransitions()
        viewModel.trackingService.trackPageView(
            pv = "pageview_signin_contact_support",
            ctx = ctx,
        )

        contentView.findViewById<Toolbar>(R.id.supportToolbar).run {
            title = title?.capitalizeWords()
            setNavigationOnClickListener {
                viewModel.trackingService.trackClick(
                    screen = "signin_contact_support",
                    element = "back",
                    ctx = ctx,
                )
                this@SupportByEmailFormFragment.closeKeyBoard(contentView.findFocus())
                onBack()
            }
        }

        emailInput = contentView.findViewById(R.id.supportFormEmail)
        val send = contentView.findViewById<View>(R.id.supportFormSend).apply {
            onSingleClick { sendFeedBack() }
        }
        feedbackInput = contentView.findViewById(R.id.supportFormInput)
        feedbackInput.run {
            movementMethod = ScrollingMovementMethod()
            isVerticalScrollBarEnabled = true
            // Keep the scrolling parent from stealing the touch while the multiline input is scrolled
            onTouch { v, event ->
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK drops the pointer index bits so only the action type is compared;
                // once the finger lifts, the parent may intercept touches again.
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return@onTouch
            }
            // Send or Done submits only when the button is enabled, so the keyboard follows the
            // same validation; returning false otherwise leaves the key to its default handling.
            setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (send.isEnabled) {
                        sendFeedBack()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
        val inputLayout = contentView.findViewById<TextInputLayout>(R.id.supportFormEmailLayout)

        // Starts disabled because combine emits nothing until both inputs have produced at least
        // one value.
        send.isEnabled = false
        // Gaining focus clears any error; losing it validates the current text, so the error
        // appears only after the user leaves the field.
        emailInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                inputLayout.error = null
                return@OnFocusChangeListener
            }
            val enterValidEmail = emailInput.getString().let(RegDataValidator::validateEmail)
            if (enterValidEmail) {
                inputLayout.error = null
            } else {
                inputLayout.error = getString(R.string.landing_chatbot_step_email_error)
            }
        }
        lifecycleScope.launch {
            // Each input's text stream waits 300 ms after the last change before validation; the
            // message needs at least 10 characters, so a valid address with a 9-character message
            // still leaves send disabled.
            combine(
                emailInput.onTextChanged().consumeAsFlow().debounce(300L)
                    .map { RegDataValidator.validateEmail(it) },
                feedbackInput.onTextChanged().consumeAsFlow().debounce(300L)
                    .map { it.length >= 10 },
            ) { isEmailValid, isFeedbackValid ->
                isEmailValid && isFeedbackValid
            }.collectLatest {
                send.isEnabled = it
            }
        }
        // Bound to viewLifecycleOwner so it is dropped with the view; it disables itself before
        // onBack so a repeated back press is not routed here again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            isEnabled = false
            onBack()
        }
    }

    private fun sendFeedBack() {
        // Both fields are read before the keyboard is closed and the fragment removed.
        val email = emailInput.getString()
        val input = feedbackInput.getString()
        context?.closeKeyBoard(view?.findFocus())
        Timber.d("sendFeedBack() called")
        val supportForm = SupportForm(email, input)
        // The click carries only the screen and element, not the form content.
        viewModel.trackingService.trackClick(
            screen = "signin_contact_support",
            element = "send",
        )
        // Launched outside lifecycleScope, which is cancelled once onBack below removes and
        // destroys the fragment.
        oneTimeCoroutineScope(IO).launch {
            viewModel.sendFeedback(supportForm)
        }
        onBack()
    }
}
